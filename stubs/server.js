// Stand-in for the task server that ApiService calls, on base_url's port: keeps the users, tasks and
// favorites ([userId, businessId]) of data.json in memory and answers from them; orderState 2 is completed.
const data = JSON.parse(require('fs').readFileSync(__dirname + '/data.json'));
const faved = (userId, task) => data.favorites.some(f => f[0] == userId && f[1] == task.businessId);
const row = (task, userId) => ({...task, isCollections: faved(userId, task) ? 1 : 0,
  collectionCount: data.favorites.filter(f => f[1] == task.businessId).length});

require('http').createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost'), q = Object.fromEntries(url.searchParams);
  const task = data.tasks.find(t => t.businessId == q.businessId);
  const page = keep => {
    const tasks = data.tasks.filter(keep);
    return {returnObject: {total: tasks.length, rows: tasks.slice((q.pageNum - 1) * q.pageSize, q.pageNum * q.pageSize).map(t => row(t, q.userId))}};
  };
  const body = {
    '/business/myRelease': () => page(t => t.phone == q.phone),
    '/business/completed': () => page(t => t.phone == q.phone && t.orderState == 2),
    '/collection/list': () => page(t => faved(q.userId, t)),
    '/business/detail': () => task && row(task, q.userId),
    '/business/isHide': () => task && (task.isHide = +q.isHide, {}),
    '/collection/add': () => task && (faved(q.userId, task) || data.favorites.push([+q.userId, task.businessId]), {}),
    '/collection/cancel': () => task && (data.favorites = data.favorites.filter(f => !(f[0] == q.userId && f[1] == task.businessId)), {}),
    '/business/delete': () => task && (data.tasks.splice(data.tasks.indexOf(task), 1), {}),
  }[url.pathname]?.();
  res.writeHead(body ? 200 : 404);
  res.end(JSON.stringify(body || {}));
}).listen(8765, '127.0.0.1', () => console.log('task server on 127.0.0.1:8765'));

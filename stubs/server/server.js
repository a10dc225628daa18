// Stand-in for the app's backend, written from the app's calls (network/*.kt, models/, repositories/).
// State lives in memory and is lost on exit. This file: REST for auth, profiles, posts, subscriptions,
// interests, and uploaded files under /files/. chat.js: chat REST and the socket.io 2.x namespace /chat.
// Start: node stubs/server/server.js [port]  (or PORT=...; default 8080; HOST defaults to 127.0.0.1).
// One-time codes are printed to this console instead of being sent by SMS or e-mail.
'use strict';
const http = require('http');
const path = require('path');
const crypto = require('crypto');
const express = require('express');
const multer = require('multer');

const now = () => new Date().toISOString().slice(0, 19);
const ids = {};
const nextId = kind => (ids[kind] = (ids[kind] || 0) + 1);
const hash = s => crypto.createHash('sha256').update(String(s)).digest('hex');
const fail = (status, message) => { throw Object.assign(new Error(message), { status }); };
const ok = res => res.json({});
const digits = s => String(s || '').replace(/\D/g, '');
const receiverKey = s => (s = String(s || '').trim().toLowerCase()).includes('@') ? s : digits(s);
const CODE_TTL = 10 * 60e3, VERIFIED_TTL = 30 * 60e3;

const db = {
  users: [], profiles: [], codes: [], sessions: new Map(), files: new Map(), fileIds: new Map(),
  posts: [], postFiles: new Map(), likes: [], comments: [], reports: [], answers: [], subs: [], feedbacks: [],
};
const stamp = { createdAt: now(), updatedAt: now(), deletedAt: null };
const countries = [['United States', 'US', '+1'], ['United Kingdom', 'GB', '+44'], ['Germany', 'DE', '+49'],
  ['France', 'FR', '+33'], ['Italy', 'IT', '+39'], ['Spain', 'ES', '+34'], ['Turkey', 'TR', '+90'], ['India', 'IN', '+91']]
  .map(([name, code, phoneNumberMask], i) => ({ id: i + 1, name, code, phoneNumberMask, ...stamp }));
const categories = ['Travel', 'Music', 'Sport', 'Food', 'Art', 'Technology', 'Fashion', 'Nature', 'Photography', 'Games']
  .map((name, i) => ({ id: i + 1, name, imagePath: null }));
const reportTypes = ['SPAM', 'VIOLENCE', 'NUDITY', 'HATE_SPEECH', 'FRAUD', 'OTHER']
  .map((code, i) => ({ id: i + 1, ...stamp, isDeleted: 0, name_key: code[0] + code.slice(1).toLowerCase().replace('_', ' '), code }));

// ---- lookups and JSON views ----
const P = id => db.profiles.find(p => p.id === +id);
const U = id => db.users.find(u => u.id === id);
const follows = (from, to) => db.subs.some(s => s.from === from && s.to === to);
const info = (p, me) => ({ id: p.id, image: p.image, username: p.username, last_seen: p.lastSeenAt, isSubscribed: !!me && follows(me.id, p.id) });
const role = { id: 1, ...stamp, name: 'USER', authority: 'ROLE_USER' };
const userView = u => ({ id: u.id, createdAt: u.createdAt, updatedAt: u.updatedAt, deletedAt: null,
  email: u.email, phoneNumber: u.phoneNumber, role });
const profileView = p => {
  const u = U(p.userId), bg = p.background;
  return {
    id: p.id, createdAt: p.createdAt, updatedAt: p.updatedAt, username: p.username, name: p.name, aboutMe: p.aboutMe,
    description: p.description, bornAt: p.bornAt, email: p.email || u.email, innerPhoneNumber: p.innerPhoneNumber,
    main: p.main, image: p.image, lastSeenAt: p.lastSeenAt, user: userView(u),
    backgroundImage: bg && { id: bg.id, createdAt: bg.createdAt, updatedAt: bg.createdAt, deletedAt: null,
      fileName: bg.name, fileDownloadUri: bg.path, fileSize: bg.size },
  };
};
function page(all, q, defSize = 20) {
  const size = Math.max(1, +q.size || defSize), number = Math.max(0, +q.page || 0);
  const content = all.slice(number * size, (number + 1) * size), sort = { sorted: true, unsorted: false, empty: false };
  return {
    content, empty: !content.length, first: number === 0, last: (number + 1) * size >= all.length, number,
    numberOfElements: content.length, size, sort, totalElements: all.length, totalPages: Math.ceil(all.length / size),
    pageable: { sort, pageSize: size, pageNumber: number, offset: number * size, paged: true, unpaged: false },
  };
}
const slice = (all, q) => page(all, q).content;

// ---- accounts, profiles, sessions, codes ----
function session(p) { const t = crypto.randomBytes(24).toString('hex'); db.sessions.set(t, p.id); return t; }
function newProfile(u, fields) {
  const p = { id: nextId('profile'), userId: u.id, name: null, aboutMe: null, description: null, bornAt: null, email: null,
    innerPhoneNumber: null, image: null, background: null, entryCode: null, lastSeenAt: now(), createdAt: now(), updatedAt: now(), ...fields };
  db.profiles.push(p);
  return p;
}
function checkUsername(name, self) {
  name = String(name || '').trim();
  if (!/^[\w.]{3,30}$/.test(name)) fail(422, 'Username: 3-30 letters, digits, "_" or "."');
  if (db.profiles.some(p => p !== self && p.username.toLowerCase() === name.toLowerCase())) fail(409, 'Username is taken');
  return name;
}
function checkPassword(pw) { if (String(pw || '').length < 8) fail(422, 'Password must have at least 8 characters'); return hash(pw); }
const findUser = key => key && db.users.find(u => u.phoneNumber === key || u.email === key);
// A receiver counts as verified for a while after one of its codes passed codes/check; using it consumes the code.
function takeVerified(key) {
  const c = db.codes.find(c => c.receiver === key && c.checked && !c.used && Date.now() - c.checked < VERIFIED_TTL);
  if (!c) fail(403, 'Confirm ' + key + ' with a code first');
  c.used = true;
}
// The app's phone sign-up sends a code and goes on to the profile without asking for it back: a number
// that was sent a code lately (checked or not) may register once with it.
function takeSent(key) {
  const c = db.codes.filter(c => c.receiver === key && !c.used && Date.now() - c.createdAt < CODE_TTL).pop();
  if (!c) fail(403, 'Send a code to ' + key + ' first');
  c.used = true;
}
function takeCode(body, allowed) {
  const c = db.codes.find(c => c.codeId === +body.codeId);
  if (!c || c.used || !c.checked || c.code !== String(body.code || '').trim() || Date.now() - c.checked > VERIFIED_TTL
    || !allowed(c.receiver)) fail(403, 'Invalid or expired code');
  c.used = true;
  return c;
}

// ---- files ----
const extOf = mime => ({ 'image/jpeg': '.jpg', 'image/png': '.png', 'image/gif': '.gif', 'image/webp': '.webp', 'video/mp4': '.mp4',
  'video/3gpp': '.3gp', 'audio/mpeg': '.mp3', 'audio/mp4': '.m4a', 'application/pdf': '.pdf' })[mime] || '';
function store(f, ownerId, isPublic) {
  const ext = (path.extname(f.originalname || '').toLowerCase().replace(/[^.\w]/g, '') || extOf(f.mimetype)).slice(0, 10);
  const name = crypto.randomBytes(12).toString('hex') + ext;
  const rec = { id: nextId('file'), name, path: 'files/' + name, originalName: f.originalname, mime: f.mimetype, size: f.size,
    data: f.buffer, ownerId, isPublic, chats: new Set(), createdAt: now() };
  db.files.set(name, rec);
  db.fileIds.set(rec.id, rec);
  return rec;
}
const fileOf = (req, field) => (req.files || []).find(f => f.fieldname === field && f.size > 0);

// ---- app ----
const app = express();
const upload = multer({ storage: multer.memoryStorage(), limits: { fileSize: 200 << 20, files: 5 } }).any();
const ctx = { db, app, nextId, now, fail, ok, P, info, follows, page, store, fileOf, upload, canReadFile: () => false };
app.disable('x-powered-by');
app.use((req, res, next) => { res.set('Cache-Control', 'no-store'); next(); });
app.use(express.json(), express.urlencoded({ extended: false }));
app.use((req, res, next) => {
  const m = /^Bearer\s+(\S+)$/i.exec(req.get('authorization') || ''), p = m && P(db.sessions.get(m[1]));
  if (p) {
    Object.assign(req, { token: m[1], me: p, user: U(p.userId) });
    p.lastSeenAt = now();
  }
  next();
});
const PUBLIC = new Set(['/auth/countries', '/auth/codes/generate', '/auth/codes/check', '/auth/login', '/auth/users/register',
  '/auth/profiles/username/check', '/auth/users/email/check', '/auth/users/phone-number/check', '/auth/users/forgot/password']);
app.use('/api', (req, res, next) => (req.me || PUBLIC.has(req.path) ? next() : res.status(401).type('text/plain').send('Sign in first')));

app.get('/files/:name', (req, res) => {
  const f = db.files.get(req.params.name) || fail(404, 'No such file');
  if (!f.isPublic && !req.me) fail(401, 'Sign in first');
  if (!f.isPublic && !ctx.canReadFile(f, req.me)) fail(403, 'Not allowed');
  const mime = /^(image|video|audio|application|text)\/(?!octet-stream|form-data)/.test(f.mime || '') ? f.mime : path.extname(f.name) || 'bin';
  res.type(mime).send(f.data);
});

// The policy reader (PolicyReadFragment) opens <files host>assets/privacy.pdf: a one-page PDF made here.
app.get('/assets/privacy.pdf', (req, res) => {
  const text = 'Privacy policy: this stand-in keeps what the app sends in memory only, until it stops.';
  const content = `BT /F1 12 Tf 72 720 Td (${text}) Tj ET`;
  const objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
    '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
    `<< /Length ${content.length} >>\nstream\n${content}\nendstream`, '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>'];
  let pdf = '%PDF-1.4\n';
  const offsets = objs.map((o, i) => { const at = pdf.length; pdf += `${i + 1} 0 obj\n${o}\nendobj\n`; return at; });
  const xref = pdf.length;
  pdf += `xref\n0 ${objs.length + 1}\n0000000000 65535 f \n` + offsets.map(o => `${String(o).padStart(10, '0')} 00000 n \n`).join('')
    + `trailer\n<< /Size ${objs.length + 1} /Root 1 0 R >>\nstartxref\n${xref}\n%%EOF\n`;
  res.type('application/pdf').send(Buffer.from(pdf, 'latin1'));
});

// AppApi + AuthApi
app.get('/api/auth/countries', (req, res) => res.json(countries));
app.post('/api/auth/codes/generate', (req, res) => {
  const key = receiverKey(req.body.receiver);
  if (!key) fail(422, 'Receiver required');
  const c = { codeId: nextId('code'), receiver: key, code: String(crypto.randomInt(1e6)).padStart(6, '0'), createdAt: Date.now(), tries: 0 };
  db.codes.push(c);
  console.log(`[${key.includes('@') ? 'e-mail' : 'SMS'} to ${key}] your code is ${c.code}`);
  ok(res);
});
app.post('/api/auth/codes/check', (req, res) => {
  const key = receiverKey(req.body.receiver);
  const c = db.codes.filter(c => c.receiver === key && !c.used && !c.checked && Date.now() - c.createdAt < CODE_TTL).pop();
  if (!c || c.code !== String(req.body.code || '').trim()) {
    if (c && ++c.tries >= 5) c.used = true;
    return res.json({ found: false });
  }
  c.checked = Date.now();
  res.json({ codeId: c.codeId, found: true });
});
app.post('/api/auth/login', (req, res) => {
  const u = findUser(req.body.email ? receiverKey(req.body.email) : digits(req.body.phoneNumber));
  if (!u || u.password !== hash(req.body.password || '')) fail(401, 'Wrong login or password');
  res.json({ token: session(db.profiles.find(p => p.userId === u.id && p.main)) });
});
app.post('/api/auth/users/register', upload, (req, res) => {
  const b = req.body, phone = digits(b.phoneNumber), email = b.email ? receiverKey(b.email) : '';
  if (!phone && !email) fail(422, 'Phone number or e-mail required');
  if (email && !/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) fail(422, 'Invalid e-mail');
  const password = checkPassword(b.password), username = checkUsername(b.username);
  if (findUser(phone) || findUser(email)) fail(409, 'Already registered');
  if (phone) takeSent(phone); // the app's e-mail sign-up has no code step
  const u = { id: nextId('user'), phoneNumber: phone || null, email: email || null, password, createdAt: now(), updatedAt: now() };
  db.users.push(u);
  const p = newProfile(u, { username, main: true });
  const img = fileOf(req, 'image');
  if (img) p.image = store(img, p.id, true).path;
  res.json({ token: session(p), profile: profileView(p) });
});
const exist = v => ({ exist: !!v });
app.get('/api/auth/profiles/username/check', (req, res) =>
  res.json(exist(db.profiles.some(p => p.username.toLowerCase() === String(req.query.username || '').trim().toLowerCase()))));
app.get('/api/auth/users/email/check', (req, res) => res.json(exist(req.query.email && findUser(receiverKey(req.query.email)))));
app.get('/api/auth/users/phone-number/check', (req, res) => res.json(exist(findUser(digits(req.query.phoneNumber)))));
// Two request shapes share this path: {oldPassword, password} and {code, codeId, password}.
app.post('/api/auth/users/change/my/password', (req, res) => {
  const b = req.body, u = req.user, password = checkPassword(b.password);
  if (b.oldPassword !== undefined) { if (hash(b.oldPassword) !== u.password) fail(403, 'Wrong current password'); }
  else takeCode(b, r => [u.phoneNumber, u.email, req.me.email].includes(r));
  u.password = password;
  u.updatedAt = now();
  res.json({ token: req.token });
});
app.post('/api/auth/users/forgot/password', (req, res) => {
  const password = checkPassword(req.body.password);
  const u = findUser(takeCode(req.body, findUser).receiver);
  u.password = password;
  u.updatedAt = now();
  ok(res);
});

// ProfileApi
app.post('/api/auth/profiles/my/current/profile/full', (req, res) =>
  res.json({ success: true, message: '', data: { imagePath: req.me.image, profile: profileView(req.me) } }));
app.post('/api/auth/profiles/my/current/profile', (req, res) => res.json(profileView(req.me)));
app.patch('/api/auth/profiles/update/profile', (req, res) => {
  const b = req.body, p = req.me;
  if (b.username !== undefined && b.username !== p.username) p.username = checkUsername(b.username, p);
  if (b.bornAt && !/^\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d/.test(b.bornAt)) fail(422, 'bornAt must look like 2000-01-31T00:00:00');
  for (const k of ['name', 'aboutMe', 'description', 'bornAt', 'firstName', 'lastName', 'nickName', 'genderId']) if (b[k] !== undefined) p[k] = b[k];
  p.updatedAt = now();
  ok(res);
});
for (const [route, field] of [['image', 'image'], ['background/image', 'background']]) {
  app.post('/api/auth/profiles/update/' + route, upload, (req, res) => {
    const f = fileOf(req, 'file') || fail(422, 'Part "file" required'), rec = store(f, req.me.id, true);
    req.me[field] = field === 'image' ? rec.path : rec;
    res.json({ imagePath: rec.path });
  });
}
app.patch('/api/auth/users/update', (req, res) => {
  const u = req.user, b = req.body;
  const [field, key] = b.email !== undefined ? ['email', receiverKey(b.email)] : ['phoneNumber', digits(b.phoneNumber)];
  if (!key || (field === 'email') !== key.includes('@')) fail(422, 'E-mail or phone number required');
  if (findUser(key) && u[field] !== key) fail(409, 'Already used by another account');
  takeVerified(key);
  u[field] = key;
  u.updatedAt = now();
  ok(res);
});
app.get('/api/auth/profiles/get-by-id/:id', (req, res) => {
  const p = P(req.params.id) || fail(404, 'Profile not found'), me = req.me;
  res.json({ id: p.id, username: p.username, name: p.name, image: p.image, backgroundImage: p.background && p.background.path,
    bornAt: p.bornAt, aboutMe: p.aboutMe, postCount: db.posts.filter(x => x.profileId === p.id).length,
    subscriptionsCount: db.subs.filter(s => s.from === p.id).length, subscribersCount: db.subs.filter(s => s.to === p.id).length,
    isMySubscriber: follows(p.id, me.id), isMySubscription: follows(me.id, p.id) });
});
// A secret ("bought") profile of the same account, entered later with its 4-digit entry code.
app.post('/api/auth/profiles/buy/profile', upload, (req, res) => {
  const u = req.user, entryCode = String(req.body.entryCode || '');
  if (!/^\d{4}$/.test(entryCode)) fail(422, 'Entry code must be 4 digits');
  const username = checkUsername(req.body.username);
  if (db.profiles.some(p => p.userId === u.id && p.entryCode === entryCode)) fail(400, 'A secret profile with this entry code exists');
  let inner;
  do inner = '990' + String(crypto.randomInt(1e8)).padStart(8, '0'); while (findUser(inner) || db.profiles.some(p => p.innerPhoneNumber === inner));
  const p = newProfile(u, { username, main: false, entryCode, innerPhoneNumber: inner });
  const img = fileOf(req, 'image');
  if (img) p.image = store(img, p.id, true).path;
  const v = profileView(p);
  res.json({ token: session(p), user: userView(u), profile: { ...v, user: undefined, backgroundImage: null, entryCode } });
});
app.post('/api/auth/profiles/switch/profile', (req, res) => {
  const p = db.profiles.find(p => p.userId === req.user.id && !p.main && p.entryCode === String(req.body.entryCode || ''));
  res.json({ token: session(p || fail(403, 'Wrong entry code')) });
});
app.post('/api/auth/profiles/switch/profile/to/main', (req, res) =>
  res.json({ token: session(db.profiles.find(p => p.userId === req.user.id && p.main)) }));
app.post('/api/feedback/feedbacks', upload, (req, res) => {
  const files = [0, 1, 2].map(i => fileOf(req, `files[${i}]`)).filter(Boolean).map(f => store(f, req.me.id, false).path);
  const description = String(req.body.description || '').trim() || fail(422, 'Description required');
  db.feedbacks.push({ id: nextId('feedback'), profileId: req.me.id, description, files, createdAt: now(),
    isRepliedByEmail: req.body.isRepliedByEmail === 'true' });
  console.log(`[feedback from @${req.me.username}] ${description}`);
  ok(res);
});
app.get('/api/auth/profiles/search', (req, res) => {
  const t = String(req.query.searchText || '').trim().toLowerCase();
  const found = t ? db.profiles.filter(p => p !== req.me && `${p.username} ${p.name || ''}`.toLowerCase().includes(t)) : [];
  const pg = page(found, req.query);
  res.json({ ...pg, content: pg.content.map(p => ({ id: p.id, username: p.username, last_seen: p.lastSeenAt, image: p.image })) });
});
// Device contacts -> profiles: an account's number finds its main profile, a secret number its secret profile.
app.post('/api/auth/profiles/get-by-phones', (req, res) => {
  const nums = new Set((req.body.contacts || []).map(digits).filter(Boolean));
  res.json(db.profiles.filter(p => p !== req.me && (p.main ? nums.has(U(p.userId).phoneNumber) : nums.has(p.innerPhoneNumber)))
    .map(p => ({ id: p.id, image: p.image, username: p.username, last_seen: p.lastSeenAt, isSubscribed: follows(req.me.id, p.id) ? 1 : 0 })));
});

// PostApi
const post = id => db.posts.find(p => p.id === +id) || fail(404, 'Post not found');
const answerOf = (p, me) => p.survey && db.answers.find(a => a.surveyId === p.survey.id && a.profileId === me.id);
function postView(p, me) {
  const a = answerOf(p, me);
  return { id: p.id, profileId: p.profileId, postText: p.postText, contentList: p.contentList,
    userAnswer: a ? { answerId: a.answerId, surveyId: a.surveyId, answerText: a.answerText } : null,
    likes: db.likes.filter(l => l.postId === p.id).length, comments: db.comments.filter(c => c.postId === p.id).length,
    viewCount: p.viewCount, isAdvertising: !!p.survey, isLikedByUser: db.likes.some(l => l.postId === p.id && l.profileId === me.id),
    createdAt: p.createdAt, profileInfo: info(P(p.profileId), me) };
}
const newest = list => list.slice().sort((a, b) => b.id - a.id);
const postPage = (req, res, list) => { const pg = page(list, req.query); res.json({ ...pg, content: pg.content.map(p => postView(p, req.me)) }); };
const own = (req, id) => { const p = post(id); if (p.profileId !== req.me.id) fail(403, 'Not your post'); return p; };
// Items as the app sends them back: [{content, file:{id,...}}]; only files this profile uploaded are accepted.
function contentOf(list, me) {
  return (Array.isArray(list) ? list : []).map(it => {
    const f = db.postFiles.get(String(it && it.file && it.file.id)) || fail(422, 'Unknown file in contentList');
    if (f.profileId !== me.id) fail(403, 'Not your file');
    return { content: String(it.content || ''), file: f };
  });
}
app.get('/api/post/get-all', (req, res) => postPage(req, res, newest(db.posts)));
app.get('/api/post/get-my-posts', (req, res) => postPage(req, res, newest(db.posts.filter(p => p.profileId === req.me.id))));
app.get('/api/post/get-liked-posts', (req, res) =>
  postPage(req, res, db.likes.filter(l => l.profileId === req.me.id).reverse().map(l => post(l.postId))));
app.get('/api/post/get/:profileId', (req, res) => postPage(req, res, newest(db.posts.filter(p => p.profileId === +req.params.profileId))));
app.get('/api/post/:id(\\d+)', (req, res) => { const p = post(req.params.id); p.viewCount++; res.json(postView(p, req.me)); });
app.delete('/api/post/:id(\\d+)', (req, res) => {
  const p = own(req, req.params.id);
  db.posts.splice(db.posts.indexOf(p), 1);
  for (const k of ['likes', 'comments', 'reports']) db[k] = db[k].filter(x => x.postId !== p.id);
  ok(res);
});
app.put('/api/post', (req, res) => {
  const p = own(req, req.body.id);
  if (req.body.postText !== undefined) p.postText = String(req.body.postText);
  if (Array.isArray(req.body.contentList)) p.contentList = contentOf(req.body.contentList, req.me);
  ok(res);
});
app.post('/api/post/content/upload-file', upload, (req, res) => {
  const f = fileOf(req, 'file') || fail(422, 'Part "file" required');
  const type = req.body.type || (/^video\//.test(f.mimetype) ? 'VIDEO' : 'IMG');
  if (!['IMG', 'VIDEO'].includes(type)) fail(422, 'type must be IMG or VIDEO');
  const rec = store(f, req.me.id, true), prev = (req.files || []).find(x => x !== f && x.size > 0);
  const dim = v => (Number.isInteger(+v) && +v > 0 ? +v : null);
  const pf = { id: String(rec.id), url: rec.path, previewUrl: type === 'VIDEO' ? (prev ? store(prev, req.me.id, true).path : rec.path) : null,
    fileType: type, profileId: req.me.id, width: dim(req.body.width), height: dim(req.body.height) };
  db.postFiles.set(pf.id, pf);
  res.json(pf);
});
// Optional "survey": {text, answerList:[{text, points, type}]} makes an advertising post with a survey.
app.post('/api/post', (req, res) => {
  const b = req.body, contentList = contentOf(b.contentList, req.me), postText = String(b.postText || '').trim();
  if (!postText && !contentList.length) fail(422, 'A post needs text or files');
  const p = { id: nextId('post'), profileId: req.me.id, postText, contentList, viewCount: 0, createdAt: now(), survey: null };
  if (b.survey) {
    const sid = nextId('survey');
    p.survey = { id: sid, text: String(b.survey.text || ''), answerList: (b.survey.answerList || []).map(a => ({ id: nextId('answer'),
      text: String(a.text || ''), points: String(a.points || '0'), type: a.type === 'TEXT' ? 'TEXT' : 'OPTION', surveyId: sid })) };
  }
  db.posts.push(p);
  res.json(postView(p, req.me));
});
app.get('/api/post/comments', (req, res) => {
  const pg = page(newest(db.comments.filter(c => c.postId === post(req.query.postId).id)), req.query, 50);
  res.json({ ...pg, content: pg.content.map(c => ({ ...c, profileInfo: info(P(c.profileId), req.me) })) });
});
app.post('/api/post/comments', (req, res) => {
  const p = post(req.body.postId), text = String(req.body.text || '').trim() || fail(422, 'Comment text required');
  db.comments.push({ id: nextId('comment'), profileId: req.me.id, postId: p.id, text, createdAt: now(), updated: false });
  ok(res);
});
app.get('/api/post/likes', (req, res) => {
  const pg = page(db.likes.filter(l => l.postId === post(req.query.postId).id).reverse(), req.query);
  res.json({ ...pg, content: pg.content.map(l => info(P(l.profileId), req.me)) });
});
app.post('/api/post/like/:id', (req, res) => {
  const p = post(req.params.id);
  if (!db.likes.some(l => l.postId === p.id && l.profileId === req.me.id)) db.likes.push({ postId: p.id, profileId: req.me.id });
  ok(res);
});
app.post('/api/post/dislike/:id', (req, res) => {
  const p = post(req.params.id);
  db.likes = db.likes.filter(l => !(l.postId === p.id && l.profileId === req.me.id));
  ok(res);
});
app.get('/api/post/report/get-report-types', (req, res) => res.json(reportTypes));
app.post('/api/post/report', (req, res) => {
  const p = post(req.body.postId), t = reportTypes.find(t => t.id === +req.body.reportType) || fail(422, 'Unknown report type');
  db.reports = db.reports.filter(r => !(r.postId === p.id && r.profileId === req.me.id));
  db.reports.push({ id: nextId('report'), postId: p.id, profileId: req.me.id, reportType: t.id, createdAt: now() });
  ok(res);
});
app.get('/api/post/survey/:postId', (req, res) => res.json(post(req.params.postId).survey || fail(404, 'This post has no survey')));
app.post('/api/post/survey/save-answer', (req, res) => {
  const b = req.body, p = db.posts.find(p => p.survey && p.survey.id === +b.surveyId) || fail(404, 'Survey not found');
  const a = p.survey.answerList.find(a => a.id === +b.answerId) || fail(422, 'Unknown answer');
  db.answers = db.answers.filter(x => !(x.surveyId === p.survey.id && x.profileId === req.me.id));
  db.answers.push({ profileId: req.me.id, surveyId: p.survey.id, answerId: a.id,
    answerText: a.type === 'TEXT' ? String(b.answerText || '') : a.text });
  ok(res);
});

// SubscribeApi
app.post('/api/subscription/subscribe/:id', (req, res) => {
  const p = P(req.params.id) || fail(404, 'Profile not found');
  if (p === req.me) fail(422, 'Cannot subscribe to yourself');
  if (!follows(req.me.id, p.id)) db.subs.push({ from: req.me.id, to: p.id });
  ok(res);
});
app.post('/api/subscription/unsubscribe/:id', (req, res) => {
  db.subs = db.subs.filter(s => !(s.from === req.me.id && s.to === +req.params.id));
  ok(res);
});
// Plain arrays, newest first: whom a profile follows ("subscriptions") or who follows it ("subscribers").
const followed = id => db.subs.filter(s => s.from === id).map(s => s.to), followers = id => db.subs.filter(s => s.to === id).map(s => s.from);
const subList = (req, res, list) => res.json(slice(list.reverse(), req.query).map(id => info(P(id), req.me)));
app.get('/api/subscription/info/get-my-subscriptions', (req, res) => subList(req, res, followed(req.me.id)));
app.get('/api/subscription/info/get-my-subscribers', (req, res) => subList(req, res, followers(req.me.id)));
app.get('/api/subscription/info/get-subscriptions-of/:id', (req, res) => subList(req, res, followed(+req.params.id)));
app.get('/api/subscription/info/get-subscribed-to/:id', (req, res) => subList(req, res, followers(+req.params.id)));

// InterestApi. Posts carry no category: a post belongs to each category whose name appears as a word in its text.
app.get('/api/post/categorization/categories', (req, res) => res.json(categories));
app.get('/api/post/interesting/get-post-by-category', (req, res) => {
  const names = String(req.query.categories || '').replace(/[[\]"]/g, '').split(/[,;|]/).map(s => s.trim()).filter(Boolean);
  const words = names.map(n => new RegExp(`(^|[^\\p{L}\\p{N}])#?${n.replace(/[.*+?^${}()|[\]\\]/g, '\\$&')}($|[^\\p{L}\\p{N}])`, 'iu'));
  postPage(req, res, newest(words.length ? db.posts.filter(p => words.some(w => w.test(p.postText))) : db.posts));
});

require('./chat')(ctx);

app.use((req, res) => res.status(404).type('text/plain').send('Not found'));
app.use((err, req, res, next) => {
  const status = err.status || (err instanceof multer.MulterError || err.type === 'entity.parse.failed' ? 400 : 500);
  if (status === 500) console.error(err);
  res.status(status).type('text/plain').send(status === 500 ? 'Server error' : err.message);
});

const server = http.createServer(app);
ctx.io = require('socket.io')(server, { serveClient: false });
ctx.startSockets();
const port = +process.argv[2] || +process.env.PORT || 8080, host = process.env.HOST || '127.0.0.1';
server.listen(port, host, () => console.log(`stand-in backend on http://${host}:${port} (socket.io namespace /chat)`));

// Stand-in for the app's backend, written from the app's calls: chats over REST (network/ChatApi.kt) and the
// socket.io 2.x namespace /chat, token in the query (repositories/ChatRepository*.kt). Where the inline code in
// ChatRepository.kt and the ChatRepository* helper classes disagree, this follows the helpers: chat-list and
// chat-messages-reversed carry bare JSON arrays, and a document uploads with fileType FILE (DOCS is read as FILE).
'use strict';
const crypto = require('crypto');

module.exports = ctx => {
  const { db, app, nextId, now, fail, ok, P, info, page, store, fileOf, upload, follows } = ctx;
  Object.assign(db, { chats: [], members: [], messages: [], requests: [] });
  const locales = [['English', 'en'], ['German', 'de'], ['French', 'fr'], ['Spanish', 'es'], ['Italian', 'it'], ['Turkish', 'tr']]
    .map(([name, value], i) => ({ id: i + 1, name, value }));
  const online = new Map(); // profileId -> number of open sockets
  let nsp;

  const chatOf = id => db.chats.find(c => c.id === +id);
  const member = (chatId, pid) => db.members.find(m => m.chatId === +chatId && m.profileId === +pid);
  const membersOf = chatId => db.members.filter(m => m.chatId === chatId);
  const fileById = id => (id == null ? null : db.fileIds.get(+id));
  const numbers = v => (Array.isArray(v) ? v : []).map(Number);
  const visible = m => db.messages.filter(x => x.chatId === m.chatId && x.id > m.clearedTo && !x.hiddenFor.has(m.profileId));
  const sockets = () => (nsp ? Object.values(nsp.connected) : []);
  const toMembers = (chatId, ev, data, exceptPid) =>
    sockets().filter(s => s.me.id !== exceptPid && member(chatId, s.me.id)).forEach(s => s.emit(ev, data));
  ctx.canReadFile = (f, me) => f.ownerId === me.id || [...f.chats].some(cid => member(cid, me.id));

  function access(me, chatId, adminOnly) {
    const c = chatOf(chatId) || fail(404, 'Chat not found'), m = member(c.id, me.id) || fail(403, 'Not a member of this chat');
    if (adminOnly && !m.admin) fail(403, 'Only a group admin can do this');
    return [c, m];
  }
  const group = ([c, m]) => (c.chatType === 'GROUP' ? [c, m] : fail(422, 'Not a group chat'));
  function addMember(c, pid, admin = false) {
    if (!member(c.id, pid)) db.members.push({ id: nextId('member'), chatId: c.id, profileId: pid, admin, blocked: false,
      notificationsBlocked: false, senderLocaleType: 0, receiverLocaleType: 0, lastRead: 0, lastDelivered: 0, clearedTo: 0, deleted: false });
  }
  function newChat(chatType, creator, name, imagePath, pids) {
    const c = { id: nextId('chat'), chatType, creatorProfileId: creator, name, imagePath, createdAt: now(), updatedAt: now() };
    db.chats.push(c);
    pids.forEach(pid => addMember(c, pid, chatType === 'GROUP' && pid === creator));
    return c;
  }
  function removeChat(c) {
    db.chats = db.chats.filter(x => x !== c);
    db.members = db.members.filter(m => m.chatId !== c.id);
    db.messages = db.messages.filter(x => x.chatId !== c.id);
  }
  function removeMember(m) {
    db.members = db.members.filter(x => x !== m);
    const rest = membersOf(m.chatId);
    if (!rest.length) removeChat(chatOf(m.chatId));
    else if (!rest.some(r => r.admin)) rest[0].admin = true;
  }
  function deleteMessages(c, list) {
    if (!list.length) return;
    db.messages = db.messages.filter(x => !list.includes(x));
    toMembers(c.id, 'message-deleted', { chatId: c.id, messageIds: list.map(x => x.id) });
  }
  const clearForMe = m => { const v = visible(m); m.clearedTo = Math.max(m.clearedTo, v.length ? v[v.length - 1].id : 0); };

  // ---- JSON views ----
  const chatView = c => ({ id: c.id, createdAt: c.createdAt, updatedAt: c.updatedAt, deletedAt: null,
    creatorProfileId: c.creatorProfileId, chatType: c.chatType, name: c.name, imagePath: c.imagePath });
  // myState: 1 sent, 2 delivered, 3 read (for others' messages: 3 once this viewer has read them).
  function stateFor(x, pid) {
    if (x.creatorId !== pid) return (member(x.chatId, pid) || {}).lastRead >= x.id ? 3 : 2;
    const others = membersOf(x.chatId).filter(m => m.profileId !== pid);
    return others.some(m => m.lastRead >= x.id) ? 3 : others.some(m => m.lastDelivered >= x.id) ? 2 : 1;
  }
  function messageView(x, pid) {
    const p = P(x.creatorId), f = fileById(x.fileId), r = x.repliedMessageId && db.messages.find(y => y.id === x.repliedMessageId);
    const rf = r && fileById(r.fileId);
    return { id: x.id, chatId: x.chatId, uid: x.uid, creatorId: x.creatorId, creatorTitle: p.username, creatorImageUrl: p.image,
      message: x.message, fileId: x.fileId, fileType: f ? f.chatFileType : null, fileUrl: f ? f.path : null,
      videoPreviewImageUrl: f && f.preview ? f.preview.path : null, repliedMessageId: x.repliedMessageId,
      repliedMessage: r ? { id: r.id, message: r.message, title: P(r.creatorId).username, fileType: rf ? rf.chatFileType : null } : null,
      myState: stateFor(x, pid), senderTranslatedMessage: null, receiverTranslatedMessage: null, createdAt: x.createdAt, updatedAt: x.updatedAt };
  }
  const fileView = f => ({ id: f.id, fileName: f.originalName, fileDownloadUri: f.path, chatFileType: f.chatFileType,
    videoPreviewImageName: f.preview ? f.preview.name : null, videoPreviewImage: f.preview ? f.preview.path : null });
  const chatMessageView = x => ({ uid: x.uid, id: x.id, chat: chatView(chatOf(x.chatId)), chatFile: x.fileId ? fileView(fileById(x.fileId)) : null,
    creatorProfileId: x.creatorId, message: x.message, createdAt: x.createdAt, updatedAt: x.updatedAt, deletedAt: null,
    senderTranslatedMessage: null, receiverTranslatedMessage: null });
  function chatItem(c, me) {
    const m = member(c.id, me.id), vis = visible(m), last = vis[vis.length - 1], all = membersOf(c.id);
    const other = c.chatType === 'DIRECT' ? P((all.find(o => o.profileId !== me.id) || {}).profileId) : null;
    const lf = last && fileById(last.fileId);
    return { chatId: c.id, chatType: c.chatType, directCompanionChatProfileId: other ? other.id : null,
      imageLink: other ? other.image : c.imagePath, title: other ? other.username : c.name,
      lastMessage: last ? last.message || (lf ? lf.chatFileType : '') : null, lastMessageCreatedAt: last ? last.createdAt : null,
      lastMessageCreatorName: last ? P(last.creatorId).username : null, lastMessageId: last ? String(last.id) : null,
      lastMessageProfileId: last ? last.creatorId : null, lastMessageState: last ? stateFor(last, me.id) : null,
      lastSeen: other ? other.lastSeenAt : null, participantsCount: all.length,
      notReadMessagesCount: vis.filter(x => x.creatorId !== me.id && x.id > m.lastRead).length,
      isNotificationBlocked: m.notificationsBlocked, sortKey: last ? last.createdAt : c.createdAt };
  }
  const chatList = me => db.members.filter(m => m.profileId === me.id && !m.deleted).map(m => chatItem(chatOf(m.chatId), me))
    .sort((a, b) => (a.sortKey < b.sortKey ? 1 : a.sortKey > b.sortKey ? -1 : b.chatId - a.chatId))
    .map(({ sortKey, ...item }) => item);
  function markRead(m) {
    const vis = visible(m), last = vis.length ? vis[vis.length - 1].id : 0;
    m.lastDelivered = Math.max(m.lastDelivered, last);
    if (last <= m.lastRead) return;
    m.lastRead = last;
    toMembers(m.chatId, 'message-state', { chatId: m.chatId, profileId: m.profileId, lastReadMessageId: last, state: 3 }, m.profileId);
  }

  // ---- chats ----
  const mayStartDirect = (me, other) => follows(other.id, me.id)
    || db.requests.some(r => r.accepted && r.senderProfileId === me.id && r.receiverProfileId === other.id);
  app.post('/api/chat/chats/create-or-retrieve/direct/chat', (req, res) => {
    const me = req.me, other = P(req.body.companionProfileId) || fail(404, 'Profile not found');
    if (other === me) fail(422, 'Cannot chat with yourself');
    let c = db.chats.find(c => c.chatType === 'DIRECT' && member(c.id, me.id) && member(c.id, other.id));
    if (!c) {
      // Until the companion follows you or accepts a chat request, the app is told to send a request (403).
      if (!mayStartDirect(me, other)) fail(403, 'Send a chat request first');
      c = newChat('DIRECT', me.id, null, null, [me.id, other.id]);
    }
    member(c.id, me.id).deleted = false;
    res.json(chatView(c));
  });
  function chatImage(fileId, me) {
    const f = fileById(fileId) || fail(422, 'Unknown file');
    if (f.ownerId !== me.id || f.chatFileType !== 'IMAGE') fail(422, 'Not an image you uploaded');
    return f.path;
  }
  app.post('/api/chat/chats/create/group-chat', (req, res) => {
    const b = req.body, name = String(b.name || '').trim() || fail(422, 'Group name required');
    const pids = [...new Set(numbers(b.participantIds))].filter(id => id !== req.me.id);
    if (!pids.length) fail(422, 'Pick at least one participant');
    pids.forEach(id => P(id) || fail(422, 'Unknown profile ' + id));
    const imagePath = b.fileId != null ? chatImage(b.fileId, req.me) : null;
    res.json(chatView(newChat('GROUP', req.me.id, name, imagePath, [req.me.id, ...pids])));
  });
  app.post('/api/chat/chats/update/group/chat/:chatId', upload, (req, res) => {
    const [c] = group(access(req.me, req.params.chatId, true)), f = fileOf(req, 'file');
    if (req.body.name !== undefined) c.name = String(req.body.name).trim() || fail(422, 'Group name required');
    if (f) c.imagePath = Object.assign(store(f, req.me.id, true), { chatFileType: 'IMAGE' }).path;
    c.updatedAt = now();
    ok(res);
  });
  app.post('/api/chat/chats/delete/chat/:chatId', (req, res) => { removeChat(group(access(req.me, req.params.chatId, true))[0]); ok(res); });
  // forMe hides the chat and its history for the caller only; otherwise a direct chat (or a group, by its admin)
  // is deleted for everyone, and a group member who is not admin leaves.
  app.post('/api/chat/chats/delete/chats', (req, res) => {
    for (const id of numbers(req.body.chatIds)) {
      const [c, m] = access(req.me, id);
      if (req.body.forMe === true) {
        m.deleted = true;
        clearForMe(m);
      } else if (c.chatType === 'DIRECT' || m.admin) removeChat(c);
      else removeMember(m);
    }
    ok(res);
  });

  // ---- members ----
  app.post('/api/chat/chat-profiles/add-to-chat/:chatId', (req, res) => {
    const [c] = group(access(req.me, req.params.chatId));
    const pids = numbers(req.body.profileIds);
    pids.forEach(id => P(id) || fail(422, 'Unknown profile ' + id));
    pids.forEach(id => addMember(c, id));
    ok(res);
  });
  app.post('/api/chat/chat-profiles/remove/chat/:chatId', (req, res) => {
    const [c] = group(access(req.me, req.params.chatId, true));
    numbers(req.body.profileIds).map(id => member(c.id, id)).filter(Boolean).forEach(removeMember);
    ok(res);
  });
  app.post('/api/chat/chat-profiles/leave/chat/:chatId', (req, res) => { removeMember(group(access(req.me, req.params.chatId))[1]); ok(res); });
  app.get('/api/chat/chat-profiles/get-by-chat-id/:chatId', (req, res) => {
    const [c] = access(req.me, req.params.chatId), pg = page(membersOf(c.id), req.query);
    res.json({ ...pg, content: pg.content.map(m => ({ id: m.id, chat: chatView(c), chatId: c.id, profileId: m.profileId, admin: m.admin,
      blocked: m.blocked, notificationsBlocked: m.notificationsBlocked, profile: info(P(m.profileId), req.me),
      senderLocaleType: m.senderLocaleType, receiverLocaleType: m.receiverLocaleType })) });
  });
  app.get('/api/chat/chat-locale-types/by-chat-id/:chatId', (req, res) => {
    const [, m] = access(req.me, req.params.chatId);
    res.json(locales.map(l => ({ localeTypeId: l.id, name: l.name, value: l.value,
      selectedBySender: m.senderLocaleType === l.id, selectedByReceiver: m.receiverLocaleType === l.id })));
  });
  for (const side of ['sender', 'receiver']) {
    app.post(`/api/chat/chat-profiles/set-${side}-locale-type`, (req, res) => {
      const [, m] = access(req.me, req.body.chatId), id = +req.body.locale_type_id || 0;
      if (id && !locales.some(l => l.id === id)) fail(422, 'Unknown locale type');
      m[side + 'LocaleType'] = id;
      ok(res);
    });
  }
  app.post('/api/chat/chat-profiles/toggle/notification', (req, res) => {
    access(req.me, req.body.chatId)[1].notificationsBlocked = String(req.body.block) === 'true';
    ok(res);
  });
  app.post('/api/chat/chat-profiles/toggle/notifications/for/me', (req, res) => {
    numbers(req.body.chatIds).forEach(id => { access(req.me, id)[1].notificationsBlocked = req.body.mute === true; });
    ok(res);
  });

  // ---- chat requests ----
  // After a 403 the app posts the companion's profile id as "id".
  app.post('/api/chat/chat-requests/send', (req, res) => {
    const to = P(+req.body.id) || fail(422, 'No profile to send a chat request to');
    if (to === req.me) fail(422, 'Cannot request a chat with yourself');
    if (!db.requests.some(r => r.senderProfileId === req.me.id && r.receiverProfileId === to.id && !r.accepted))
      db.requests.push({ id: nextId('request'), senderProfileId: req.me.id, receiverProfileId: to.id, accepted: false });
    ok(res);
  });
  app.get('/api/chat/chat-requests/list', (req, res) =>
    res.json(page(db.requests.filter(r => r.receiverProfileId === req.me.id && !r.accepted).reverse(), req.query)));
  const incoming = req => {
    const r = db.requests.find(r => r.id === +req.params.id) || fail(404, 'Chat request not found');
    return r.receiverProfileId === req.me.id ? r : fail(403, 'Not your chat request');
  };
  app.post('/api/chat/chat-requests/accept/:id', (req, res) => {
    const r = incoming(req), sender = P(r.senderProfileId);
    r.accepted = true;
    if (!db.chats.some(c => c.chatType === 'DIRECT' && member(c.id, sender.id) && member(c.id, req.me.id)))
      newChat('DIRECT', sender.id, null, null, [sender.id, req.me.id]);
    ok(res);
  });
  app.post('/api/chat/chat-requests/refuse/:id', (req, res) => {
    const r = incoming(req);
    db.requests = db.requests.filter(x => x !== r);
    ok(res);
  });

  // ---- messages over REST ----
  app.post('/api/chat/chat-messages/make/messages/read', (req, res) => {
    numbers(req.body.chatIds).forEach(id => markRead(access(req.me, id)[1]));
    ok(res);
  });
  app.post('/api/chat/chat-messages/clear/history', (req, res) => {
    for (const id of numbers(req.body.chatIds)) {
      const [c, m] = access(req.me, id);
      if (req.body.forMe !== false) clearForMe(m);
      else if (c.chatType === 'DIRECT' || m.admin) deleteMessages(c, db.messages.filter(x => x.chatId === c.id));
      else fail(403, 'Only a group admin can clear the history for everyone');
    }
    ok(res);
  });
  // Not forMe: the caller's own messages are deleted for everyone, the others only hidden for the caller.
  app.post('/api/chat/chat-messages/delete', (req, res) => {
    const [c] = access(req.me, req.body.chatId), ids = numbers(req.body.messageIds);
    const list = db.messages.filter(x => x.chatId === c.id && ids.includes(x.id));
    const mine = req.body.forMe === false ? list.filter(x => x.creatorId === req.me.id) : [];
    list.filter(x => !mine.includes(x)).forEach(x => x.hiddenFor.add(req.me.id));
    deleteMessages(c, mine);
    ok(res);
  });
  const message = req => {
    const x = db.messages.find(x => x.id === +req.params.id) || fail(404, 'Message not found');
    access(req.me, x.chatId);
    return x;
  };
  app.post('/api/chat/chat-messages/delete/for-all/:id', (req, res) => {
    const x = message(req);
    if (x.creatorId !== req.me.id) fail(403, 'Not your message');
    deleteMessages(chatOf(x.chatId), [x]);
    ok(res);
  });
  app.post('/api/chat/chat-messages/hide/for-me/:id', (req, res) => { message(req).hiddenFor.add(req.me.id); ok(res); });

  // ---- chat files: images and videos (and the video preview) are public, documents and audio need a member's token ----
  app.post('/api/chat/chat-files/upload', upload, (req, res) => {
    const type = String(req.body.fileType || '').toUpperCase().replace('DOCS', 'FILE');
    if (!['IMAGE', 'VIDEO', 'AUDIO', 'FILE'].includes(type)) fail(422, 'fileType must be IMAGE, VIDEO, AUDIO or FILE');
    const f = fileOf(req, 'file') || fail(422, 'Part "file" required'), prev = fileOf(req, 'preview') || fileOf(req, 'thumbnail');
    const rec = Object.assign(store(f, req.me.id, type === 'IMAGE' || type === 'VIDEO'), { chatFileType: type });
    if (type === 'VIDEO' && prev) rec.preview = store(prev, req.me.id, true);
    res.json(fileView(rec));
  });

  // ---- socket.io /chat ----
  function sendMessage(s, chatId, text, uid, fileId, username, imgPath, repliedId) {
    const me = s.me, [c, m] = access(me, chatId);
    uid = uid == null ? '' : String(uid);
    const dup = uid && db.messages.find(x => x.creatorId === me.id && x.uid === uid);
    if (dup) return s.emit('message-list', messageView(dup, me.id)); // the app re-sends a pending message until echoed
    const f = fileId == null || fileId === 'null' ? null : fileById(fileId) || fail(422, 'Unknown file');
    if (f && f.ownerId !== me.id) fail(403, 'Not your file');
    text = text == null ? '' : String(text);
    const r = repliedId != null && db.messages.find(y => y.id === +repliedId && y.chatId === c.id);
    const x = { id: nextId('message'), chatId: c.id, uid: uid || crypto.randomUUID(), creatorId: me.id, message: text,
      fileId: f ? f.id : null, repliedMessageId: r ? r.id : null, hiddenFor: new Set(), createdAt: now(), updatedAt: now() };
    if (f) f.chats.add(c.id);
    db.messages.push(x);
    m.lastRead = m.lastDelivered = x.id;
    c.updatedAt = x.createdAt;
    membersOf(c.id).forEach(o => { o.deleted = false; if (online.has(o.profileId)) o.lastDelivered = x.id; });
    sockets().filter(t => t === s || (t.joined.has(c.id) && member(c.id, t.me.id))).forEach(t => t.emit('message-list', messageView(x, t.me.id)));
    toMembers(c.id, 'chat-message', chatMessageView(x));
  }
  function presence(pid, status) {
    const chatIds = db.members.filter(m => m.profileId === pid).map(m => m.chatId);
    sockets().filter(t => t.me.id !== pid && chatIds.some(cid => member(cid, t.me.id)))
      .forEach(t => t.emit('online-profiles', { profileId: pid, status }));
  }
  ctx.startSockets = () => {
    nsp = ctx.io.of('/chat');
    nsp.use((s, next) => {
      const p = P(db.sessions.get(s.handshake.query.token));
      if (!p) return next(new Error('Unauthorized'));
      Object.assign(s, { me: p, joined: new Set() });
      next();
    });
    nsp.on('connection', s => {
      const me = s.me, n = online.get(me.id) || 0;
      online.set(me.id, n + 1);
      me.lastSeenAt = now();
      if (!n) presence(me.id, true);
      const on = (ev, fn) => s.on(ev, (...args) => {
        try { fn(...args); } catch (e) { if (e.status) console.warn(`[socket ${ev} from @${me.username}] ${e.message}`); else console.error(e); }
      });
      on('get-chats', () => s.emit('chat-list', chatList(me)));
      on('join-chat', id => s.joined.add(access(me, id)[0].id));
      on('leave-chat', id => s.joined.delete(+id));
      on('send-message', (...args) => sendMessage(s, ...args));
      on('typing', (username, chatId) => {
        const [c] = access(me, chatId);
        sockets().filter(t => t.me.id !== me.id && t.joined.has(c.id))
          .forEach(t => t.emit('typing', { chatId: c.id, name: me.username, profileId: me.id }));
      });
      // The app may send a JSON array or its text form ("[12, 13]").
      on('check-online', ids => (String(ids == null ? '' : ids).match(/\d+/g) || []).map(Number)
        .forEach(profileId => s.emit('online-profiles', { profileId, status: online.has(profileId) })));
      on('get-chat-messages', (chatId, beforeId) => {
        const [, m] = access(me, chatId), before = parseInt(beforeId, 10) || 0;
        markRead(m);
        s.emit('chat-messages', visible(m).filter(x => !before || x.id < before).slice(-30).reverse().map(x => messageView(x, me.id)));
      });
      on('get-chat-messages-reversed', (chatId, afterId, limit) => {
        const [, m] = access(me, chatId), after = parseInt(afterId, 10) || 0;
        markRead(m);
        s.emit('chat-messages-reversed', visible(m).filter(x => x.id > after)
          .slice(0, Math.min(Math.max(parseInt(limit, 10) || 30, 1), 100)).map(x => messageView(x, me.id)));
      });
      s.on('disconnect', () => {
        const left = online.get(me.id) - 1;
        me.lastSeenAt = now();
        if (left > 0) return online.set(me.id, left);
        online.delete(me.id);
        presence(me.id, false);
      });
    });
  };
};

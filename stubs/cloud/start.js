// Served storage servers for the app's WebDAV and S3 providers, from the npm registry (package.json):
// webdav-server (WebDAV; plus plain stand-ins for the sign-in and SharePoint REST calls the app makes
// on a WebDAV host: form sign-in, SharePoint Online's _forms sign-in, _api/contextinfo, file ids and
// list-item metadata) and s3rver (S3). Started by stub.cloud.CloudServer (tests, the start) or alone:
//   node stubs/cloud/start.js --dir target/cloud-files [--webdav 127.0.0.1:8081] [--webdav-tls 127.0.0.3:443]
//        [--s3 127.0.0.2:443] --cert cert.pem --key key.pem [--user fotoin --password fotoin] [--bucket NAME,…]
// Prints "READY" once all listen. Files are kept under DIR/webdav and DIR/s3.
'use strict';
const fs = require('fs');
const path = require('path');
const https = require('https');
const crypto = require('crypto');
const webdav = require('webdav-server').v2;
const { Transform } = require('stream');

// The aws-android-sdk sends PUT bodies aws-chunked (x-amz-content-sha256: STREAMING-AWS4-HMAC-SHA256-PAYLOAD),
// which s3rver stores as they come: its object model gets the decoded body and length instead.
const objectModel = require.resolve('s3rver/lib/models/object');
const S3Object = require(objectModel);
class DecodedS3Object extends S3Object {
	constructor(bucket, key, content, metadata) {
		if (metadata && metadata['x-amz-content-sha256'] === 'STREAMING-AWS4-HMAC-SHA256-PAYLOAD' && content && typeof content.pipe === 'function') {
			content = content.pipe(awsChunkedDecoder());
			metadata = Object.assign({}, metadata, { 'content-length': metadata['x-amz-decoded-content-length'] });
			if (metadata['content-encoding']) metadata['content-encoding'] = metadata['content-encoding'].replace(/aws-chunked,?\s*/, '') || undefined;
			if (!metadata['content-encoding']) delete metadata['content-encoding'];
		}
		super(bucket, key, content, metadata);
	}
}
require.cache[objectModel].exports = DecodedS3Object;
const S3rver = require('s3rver');

// "<hex size>;chunk-signature=…\r\n<data>\r\n" … "0;chunk-signature=…\r\n\r\n"
function awsChunkedDecoder() {
	let buffer = Buffer.alloc(0);
	let remaining = -1;  // bytes of data left in the current chunk; -1: a chunk header is next
	return new Transform({
		transform(piece, encoding, done) {
			buffer = Buffer.concat([buffer, piece]);
			for (;;) {
				if (remaining < 0) {
					const eol = buffer.indexOf('\r\n');
					if (eol < 0) break;
					remaining = parseInt(buffer.slice(0, eol).toString().split(';')[0], 16);
					buffer = buffer.slice(eol + 2);
					if (remaining === 0) { buffer = Buffer.alloc(0); remaining = -2; break; }
				}
				if (remaining === -2) { buffer = Buffer.alloc(0); break; }
				if (buffer.length < remaining + 2) break;
				this.push(buffer.slice(0, remaining));
				buffer = buffer.slice(remaining + 2);
				remaining = -1;
			}
			done();
		},
	});
}

const opt = { dir: 'target/cloud-files', webdav: '127.0.0.1:8081', user: 'fotoin', password: 'fotoin' };
for (let i = 2; i < process.argv.length; i += 2) opt[process.argv[i].replace(/^--/, '')] = process.argv[i + 1];
const hostPort = (s) => { const i = s.lastIndexOf(':'); return [s.substring(0, i), parseInt(s.substring(i + 1), 10)]; };
const tls = opt.cert ? { cert: fs.readFileSync(opt.cert), key: fs.readFileSync(opt.key) } : null;

// ---- WebDAV -----------------------------------------------------------------------------------
const davDir = path.join(opt.dir, 'webdav');
// the seed's storage URL is http://127.0.0.1:8081/dav; a SharePoint Online library is https://sharepoint-tenant.example/Shared Documents
for (const d of ['dav', 'Shared Documents']) fs.mkdirSync(path.join(davDir, d), { recursive: true });
const users = new webdav.SimpleUserManager();
const user = users.addUser(opt.user, opt.password, false);
const privileges = new webdav.SimplePathPrivilegeManager();
privileges.setRights(user, '/', ['all']);
const sessions = new Set();  // cookie values handed out by the sign-in stand-ins below
const basic = new webdav.HTTPBasicAuthentication(users, 'FotoIN WebDAV');
// Basic credentials, or a session cookie that one of the sign-in stand-ins issued.
const auth = {
	askForAuthentication: () => basic.askForAuthentication(),
	getUser: (ctx, callback) => {
		const cookies = (ctx.headers.find('cookie') || '').split(/;\s*/);
		if (cookies.some((c) => sessions.has(c.substring(c.indexOf('=') + 1)))) return callback(null, user);
		basic.getUser(ctx, callback);
	},
};
const dav = new webdav.WebDAVServer({ httpAuthentication: auth, privilegeManager: privileges, requireAuthentification: true });
dav.setFileSystemSync('/', new webdav.PhysicalFileSystem(davDir));

const newSession = () => { const v = crypto.randomBytes(16).toString('hex'); sessions.add(v); return v; };
const ids = new Map();  // SharePoint list-item ids by server-relative file URL
const metadata = {};    // list-item fields set by the app, by id
const readBody = (req) => new Promise((resolve) => { const parts = []; req.on('data', (d) => parts.push(d)); req.on('end', () => resolve(Buffer.concat(parts).toString('utf8'))); });
const json = (res, status, body, headers) => { res.writeHead(status, Object.assign({ 'Content-Type': 'application/json;odata=verbose' }, headers || {})); res.end(JSON.stringify(body)); };

// The calls that are not WebDAV: answered here, everything else goes to webdav-server.
async function handle(req, res) {
	if (process.env.CLOUD_LOG) res.on('finish', () => console.log(req.method, req.headers.host, req.url, res.statusCode));
	const url = decodeURIComponent(req.url);
	let m;
	if (req.method === 'POST' && /\/_forms\/default\.aspx/i.test(url)) {
		// SharePoint Online: the binary security token from login.microsoftonline.com/extSTS.srf -> FedAuth, rtFa
		const token = (await readBody(req)).trim();
		if (!token.startsWith('t=')) return json(res, 403, { error: 'no security token' });
		return json(res, 200, {}, { 'Set-Cookie': ['FedAuth=' + newSession() + '; Path=/', 'rtFa=' + newSession() + '; Path=/'] });
	}
	if (/\/_login\b/i.test(url)) {
		// form sign-in (storage data 'form'): pre-login GET shows the form, POST with the user's fields sets the session cookie
		if (req.method !== 'POST') { res.writeHead(200, { 'Content-Type': 'text/html', 'Set-Cookie': 'prelogin=' + newSession() + '; Path=/' }); return res.end('<form method="post"></form>'); }
		const form = new URLSearchParams(await readBody(req));
		const values = [...form.values()];
		if (!(values.includes(opt.user) && values.includes(opt.password))) { res.writeHead(401); return res.end(); }
		res.writeHead(302, { Location: '/', 'Set-Cookie': 'session=' + newSession() + '; Path=/' });
		return res.end();
	}
	if (/\/login\/sessionCookieRedirect/i.test(url)) {
		// Okta: the cookie token from /api/v1/sessions (stub.cloud.CloudServer) -> session cookie, back to redirectUrl
		const q = new URL(req.url, 'http://x').searchParams;
		res.writeHead(302, { Location: q.get('redirectUrl') || '/', 'Set-Cookie': 'sid=' + newSession() + '; Path=/' });
		return res.end();
	}
	const authorized = async () => {
		const ctx = { headers: { find: (h) => req.headers[h.toLowerCase()] } };
		if (await new Promise((r) => auth.getUser(ctx, (e, u) => r(!e && u)))) return true;
		res.writeHead(401, { 'WWW-Authenticate': 'Basic realm="FotoIN WebDAV"' });
		res.end();
		return false;
	};
	if (req.method === 'HEAD') {
		// webdav-server answers HEAD on a folder with 405; servers the app meets (IIS, Apache) with 200
		const target = path.join(davDir, url.split('?')[0]);
		if (target.startsWith(davDir) && fs.existsSync(target) && fs.statSync(target).isDirectory()) {
			if (!(await authorized())) return;
			res.writeHead(200);
			return res.end();
		}
	}
	if (/\/_api\//i.test(url)) {
		if (!(await authorized())) return;
		if (/\/_api\/contextinfo\/?$/i.test(url)) return json(res, 200, { d: { GetContextWebInformation: { FormDigestValue: newSession(), FormDigestTimeoutSeconds: 1800 } } });
		if ((m = /\/_api\/Web\/GetFileByServerRelativeUrl\('(.*)'\)\/ListItemAllFields/i.exec(url))) {
			const file = m[1].replace(/''/g, "'");
			if (!fs.existsSync(path.join(davDir, file))) return json(res, 404, { error: { message: { value: 'File Not Found.' } } });
			if (!ids.has(file)) ids.set(file, ids.size + 1);
			const id = ids.get(file);
			return json(res, 200, { d: { __metadata: { id: "Web/Lists(guid'00000000-0000-0000-0000-000000000001')/Items(" + id + ')', uri: "Web/Lists(guid'00000000-0000-0000-0000-000000000001')/Items(" + id + ')', type: 'SP.Data.DocumentsItem' }, Id: id, ID: id } });
		}
		if (req.method === 'POST' && (m = /\/_api\/(.*Items\((\d+)\))\/?$/i.exec(url))) {
			if (!sessions.has(req.headers['x-requestdigest'])) return json(res, 403, { error: 'form digest' });
			metadata[m[2]] = Object.assign(metadata[m[2]] || {}, JSON.parse(await readBody(req) || '{}'));
			fs.writeFileSync(path.join(opt.dir, 'webdav-metadata.json'), JSON.stringify(metadata, null, 1));
			res.writeHead(204); return res.end();
		}
		return json(res, 404, { error: 'not served: ' + url });
	}
	const local = path.join(davDir, url.split('?')[0]);
	if (req.method === 'HEAD' && fs.existsSync(local) && fs.statSync(local).isDirectory()) {
		// a collection answers HEAD as IIS and Apache do (the app's access check); webdav-server says 405
		const known = await new Promise((r) => auth.getUser({ headers: { find: (h) => req.headers[h.toLowerCase()] } }, (e, u) => r(!e && u)));
		res.writeHead(known ? 200 : 401, known ? {} : { 'WWW-Authenticate': 'Basic realm="FotoIN WebDAV"' });
		return res.end();
	}
	dav.executeRequest(req, res);
}

const listening = [];
const [davHost, davPort] = hostPort(opt.webdav);
listening.push(new Promise((r) => require('http').createServer(handle).listen(davPort, davHost, r)));
if (opt['webdav-tls'] && tls) {
	const [h, p] = hostPort(opt['webdav-tls']);
	listening.push(new Promise((r) => https.createServer(tls, handle).listen(p, h, r)));
}

// ---- S3 ---------------------------------------------------------------------------------------
if (opt.s3) {
	const [s3Host, s3Port] = hostPort(opt.s3);
	const s3Dir = path.join(opt.dir, 's3');
	fs.mkdirSync(s3Dir, { recursive: true });
	const s3 = new S3rver(Object.assign({ address: s3Host, port: s3Port, directory: s3Dir, silent: true,
		configureBuckets: opt.bucket ? opt.bucket.split(',').map((name) => ({ name })) : [] }, tls ? { cert: tls.cert, key: tls.key } : {}));
	// the backend names a log bucket for each company it holds (fotoin-logs-<companyId>): made on first use
	const getBucket = s3.store.getBucket.bind(s3.store);
	s3.store.getBucket = async (name) => (await getBucket(name)) || (/^fotoin-logs-\d+$/.test(name) ? s3.store.putBucket(name) : null);
	listening.push(s3.run());
}

Promise.all(listening).then(() => console.log('READY'), (e) => { console.error(e); process.exit(1); });

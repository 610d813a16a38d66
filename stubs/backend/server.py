# Stands in for the app's backend (API hosts, CDN relays, Firebase functions, IP-lookup providers):
# a local HTTP server on 127.0.0.1 that answers the calls the app makes through ApiService.
"""Backend stand-in.

Run: python3 stubs/backend/server.py [--port N] [--state FILE]

Every host the app names is pointed here (Java system property xv.backend.url=http://127.0.0.1:PORT), so
direct, relay (https://<sub>.<relay>/<path>) and function (https://.../<function>/<path>) URLs all arrive
with the app's own path, perhaps behind a function-name prefix. The operation is therefore picked by the
LAST path segment that names one (see ROUTES), whatever comes before it, and for any method.
"""
import argparse, hashlib, hmac, html, json, os, secrets, signal, socket, sys, tempfile, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DAY_MS = 86_400_000
# Plans a createOrder "type" can name (PlaySubscriptionRepository offers weekly and monthly).
PLANS = {"weekly": ("Weekly", 7, 2.99), "monthly": ("Monthly", 30, 6.99), "yearly": ("Yearly", 365, 39.99)}
# Serial names of NodeRealityConfig.kt; nodes.json keeps the readable names.
REALITY_KEYS = {"domain": "1b0411fc", "port": "978084f4", "publicKey": "2c50f916", "shortId": "56782cda",
                "userPwd": "00166681"}
# Connection report field that carries the login token (ReportCoroutine.reportVpnConnection).
REPORT_TOKEN_KEY = "e631cf74"


def norm(s):
    return "".join(c for c in s.lower() if c.isalnum())


ROUTES = {}
for op, words in {
    "login": "login devicelogin",
    "nodes": "ruhc nodes node servernodeconfig fetchnodes nodelist serverlist servers",
    "ad_report": "reportadvalue advalue adrevenue",
    "report": "rubcmt report reports reportdata reportother connectionreport vpnreport",
    "feedback": "feedback",
    "refund": "refund applyrefund refundapply",
    "create_order": "createorder order",
    "subscribe_list": "subscribelist",
    "check_subscribed": "checksubscribed",
    "cancel_auto": "cancelautosubscribe",
    "checkout": "checkout",
    "mark_paid": "markpaid",
    "ipinfo": "json ipinfo",
    "ipwho": "ipwho ipwhois",
    "ipify": "ipify",
    "kdzh": "clientip clientipinfo getclientipinfo kdzh",
    "remote_config": "remoteconfig",
}.items():
    for w in words.split():
        ROUTES[w] = op


def route(path, query):
    for seg in reversed([s for s in path.split("/") if s]):
        op = ROUTES.get(norm(seg))
        if op:
            return op
    if not path.strip("/"):  # ipwho.is and api.ipify.org both answer on "/"
        return "ipify" if query.get("format") else "ipwho"
    return None


def now_ms():
    return int(time.time() * 1000)


def date_text(ms, fmt="%Y-%m-%d"):
    return time.strftime(fmt, time.gmtime(ms / 1000)) if ms else ""


class Backend:
    def __init__(self, state_file):
        self.lock = threading.Lock()
        self.state_file = state_file
        self.nodes = json.load(open(os.path.join(HERE, "nodes.json")))["nodes"]
        self.countries = json.load(open(os.path.join(HERE, "countries.json")))
        # Remote Config's parameter values (the Remote Config stand-in fetches them); each answered as a string.
        params = json.load(open(os.path.join(HERE, "remote_config.json")))
        self.remote_config = {k: v if isinstance(v, str) else json.dumps(v) for k, v in params.items() if k != "_comment"}
        self.state = {"secret": secrets.token_hex(16), "seq": {}, "devices": {}, "tokens": {}, "users": {},
                      "orders": {}, "feedback": [], "refunds": [], "reports": []}
        if state_file and os.path.exists(state_file) and os.path.getsize(state_file):
            self.state.update(json.load(open(state_file)))

    def save(self):
        if not self.state_file:
            return
        tmp = self.state_file + ".tmp"
        with open(tmp, "w") as f:
            json.dump(self.state, f, indent=1)
        os.replace(tmp, self.state_file)

    def next_id(self, kind, start=1):
        seq = self.state["seq"]
        seq[kind] = seq.get(kind, start - 1) + 1
        return seq[kind]

    # ---- users -------------------------------------------------------------------------------------
    def login(self, body, h):
        did = str(body.get("externalId") or "").strip() or h.get("idfv", "").strip()
        if not did and h.get("did", "did") != "did":
            did = h["did"].strip()
        if not did:
            return 400, {"success": False, "code": 400, "msg": "externalId is required"}, {}
        uid = self.state["devices"].get(did)
        if uid is None:
            uid = str(self.next_id("user", 100001))
            user = {"userId": uid, "userCode": secrets.token_hex(4).upper(), "token": secrets.token_hex(16),
                    "deviceId": did, "accountSource": body.get("accountSource", ""),
                    "inviteCode": body.get("inviteCode", ""), "createdAt": now_ms(), "logins": 0,
                    "sub": {"sku": "", "startMs": 0, "expiresMs": 0, "autoRenew": 0}}
            self.state["users"][uid], self.state["devices"][did] = user, uid
            self.state["tokens"][user["token"]] = uid
        user = self.state["users"][uid]
        user["logins"] += 1
        user["lastLoginAt"] = now_ms()
        data = {"userId": uid, "userCode": user["userCode"], "token": user["token"], "isNew": user["logins"] == 1}
        return 200, ok(data), {"token": user["token"]}

    def user_for(self, h, body=None):
        token = h.get("token", "").strip() or h.get("callyourdaddy", "").strip()
        auth = h.get("authorization", "")
        if not token and auth.lower().startswith("bearer "):
            token = auth[7:].strip()
        if not token and isinstance(body, dict):
            token = str(body.get(REPORT_TOKEN_KEY) or "").strip()
        user = self.state["users"].get(self.state["tokens"].get(token, ""))
        code = h.get("usercode", "").strip()
        if user and code and code != user["userCode"]:
            return None
        return user

    # ---- nodes -------------------------------------------------------------------------------------
    def node_list(self, user):
        vip = bool(user) and self.sub_active(user)
        exp = user["sub"]["expiresMs"] // 1000 if vip else 0
        out = []
        for n in self.nodes:
            node = {k: v for k, v in n.items() if k != "realityConfig"}
            if "realityConfig" in n:
                node["realityConfig"] = {REALITY_KEYS[k]: v for k, v in n["realityConfig"].items()}
            node["authType"] = "FORCE_AUTH" if n.get("isVip") else "NONE"
            ticket = vip and n.get("isVip")
            node["userId"] = user["userId"] if ticket else ""
            node["exp"] = exp if ticket else 0
            node["token"] = hmac.new(bytes.fromhex(self.state["secret"]), f"{user['userId']}:{n['key']}:{exp}".encode(),
                                     hashlib.sha256).hexdigest()[:32] if ticket else ""
            out.append(node)
        return {"nodes": out, "message": "ok" if out else "No available remote nodes"}

    # ---- subscriptions -----------------------------------------------------------------------------
    @staticmethod
    def sub_active(user):
        return user["sub"]["expiresMs"] > now_ms()

    def order_view(self, o):
        status = o["status"]
        if status == "PAID":
            status = "ACTIVE" if o["expiredTime"] > now_ms() else "EXPIRED"
        return {"id": o["id"], "orderId": o["id"], "subscribeName": PLANS[o["plan"]][0], "subscribeChannel": "web",
                "subscribeType": o["plan"], "expiredTime": o["expiredTime"] or None,
                "startedTime": o["startedTime"] or None, "subscribeStatus": status, "vipType": "VIP",
                "renewStatus": o["autoRenew"] if status == "ACTIVE" else 0, "priceUsd": PLANS[o["plan"]][2],
                "expireDate": date_text(o["expiredTime"]), "startDate": date_text(o["startedTime"])}

    def user_orders(self, user):
        return [o for o in self.state["orders"].values() if o["userId"] == user["userId"]]

    def subscribed_info(self, user):
        sub, orders = user["sub"], self.user_orders(user)
        paid = [o for o in orders if o["status"] == "PAID"]
        active = self.sub_active(user)
        return {"id": int(user["userId"]), "valid": 1 if active else 0, "sku": sub["sku"],
                "vipType": "VIP" if active else "", "equityType": "premium" if active else "",
                "expireTime": date_text(sub["expiresMs"], "%Y-%m-%d %H:%M:%S"),
                "expiresDateMs": sub["expiresMs"] or None, "startDateMs": sub["startMs"] or None,
                "renewStatus": sub["autoRenew"] if active else 0, "paymentChannel": "web" if paid else "",
                "hasSub": 1 if paid else 0, "hasOneTime": 0, "inGracePeriod": 0,
                "refundCount": sum(1 for r in self.state["refunds"] if r["userId"] == user["userId"]),
                "allExpiresDateMs": max([o["expiredTime"] for o in paid], default=0) or None,
                "orders": [self.order_view(o) for o in paid]}

    def create_order(self, user, body, base):
        raw = str(body.get("type") or body.get("plan") or body.get("sku") or body.get("productId") or "").lower()
        plan = next((p for p in PLANS if raw.startswith(p[:4]) or (raw.startswith("annual") and p == "yearly")), None)
        if not plan:
            return 400, {"success": False, "code": 400, "msg": f"unknown plan type: {raw or '(none)'}"}
        oid = self.next_id("order", 1001)
        public = secrets.token_urlsafe(12)
        o = {"id": oid, "userId": user["userId"], "plan": plan, "publicToken": public, "status": "PENDING",
             "env": body.get("env") or body.get("environment") or "", "createdAt": now_ms(), "paidAt": 0,
             "startedTime": 0, "expiredTime": 0, "autoRenew": 1,
             "checkoutUrl": f"{base}/vendor/checkout?publicToken={public}&type={plan}"}
        self.state["orders"][str(oid)] = o
        return 200, ok({"token": public, "orderId": oid, "type": plan, "status": "PENDING",
                        "checkoutUrl": o["checkoutUrl"], "priceUsd": PLANS[plan][2]})

    def order_status(self, public, o=None):
        o = o or next((o for o in self.state["orders"].values() if o["publicToken"] == public), None)
        if not o:
            return 404, {"success": False, "code": 404, "msg": "no such order"}
        return 200, ok({"orderId": o["id"], "status": o["status"], "type": o["plan"], "paidAt": o["paidAt"],
                        "expiredTime": o["expiredTime"], "userId": o["userId"]})

    def pay(self, public):
        o = next((o for o in self.state["orders"].values() if o["publicToken"] == public), None)
        if not o:
            return 404, {"success": False, "code": 404, "msg": "no such order"}
        if o["status"] == "PENDING":  # paying twice does not extend the subscription
            user, t = self.state["users"][o["userId"]], now_ms()
            start = max(t, user["sub"]["expiresMs"])
            o.update(status="PAID", paidAt=t, startedTime=start, expiredTime=start + PLANS[o["plan"]][1] * DAY_MS)
            user["sub"].update(sku=o["plan"], expiresMs=o["expiredTime"], autoRenew=1,
                               startMs=user["sub"]["startMs"] if self.sub_active(user) else t)
        return self.order_status(public, o)

    def cancel_auto(self, user, body):
        oid = str(body.get("orderId") or body.get("subscribeId") or body.get("id") or "")
        orders = [o for o in self.user_orders(user) if o["status"] == "PAID" and (not oid or str(o["id"]) == oid)]
        if oid and not orders:
            return 404, {"success": False, "code": 404, "msg": f"no paid order {oid}"}
        if not self.sub_active(user) or not user["sub"]["autoRenew"]:
            return 200, {"success": False, "code": 409, "msg": "no auto-renewing subscription"}
        for o in orders:
            o["autoRenew"] = 0
        if not oid or all(not o["autoRenew"] for o in self.user_orders(user) if o["status"] == "PAID"):
            user["sub"]["autoRenew"] = 0
        return 200, ok({"renewStatus": user["sub"]["autoRenew"], "orders": [o["id"] for o in orders],
                        "expiresDateMs": user["sub"]["expiresMs"]})

    # ---- records -----------------------------------------------------------------------------------
    def record(self, table, user, body, **extra):
        rec = {"id": self.next_id(table), "userId": user["userId"] if user else "", "createdAt": now_ms(),
               **extra, "body": body}
        self.state[table].append(rec)
        return 200, ok(rec)

    # ---- IP lookups --------------------------------------------------------------------------------
    def country_of(self, ip):
        prefixes = self.countries["prefixes"]
        best = max((p for p in prefixes if ip.startswith(p)), key=len, default=None)
        return prefixes[best] if best else self.countries["default"]

    def ip_answer(self, op, ip, query):
        c = self.country_of(ip)
        if op == "ipify":
            return ip if query.get("format") == "text" else {"ip": ip}
        if op == "ipinfo":
            return {"ip": ip, "city": c["city"], "region": c["region"], "country": c["countryCode"],
                    "loc": f"{c['latitude']},{c['longitude']}", "org": c["org"], "postal": c["postal"],
                    "timezone": c["timezone"], "hostname": "localhost" if ip.startswith("127.") else ""}
        if op == "ipwho":
            return {"ip": ip, "success": True, "country": {"name": c["countryName"], "code": c["countryCode"]},
                    "countryCode": c["countryCode"], "region": c["region"], "city": c["city"],
                    "latitude": c["latitude"], "longitude": c["longitude"], "timezone": c["timezone"],
                    "connection": {"isp": c["org"]}}
        return {"ip": ip, "city": c["city"], "region": c["region"], "countryCode": c["countryCode"],
                "timezone": c["timezone"]}

    # ---- dispatch ----------------------------------------------------------------------------------
    def handle(self, op, method, h, query, body, client_ip, base):
        """Returns (status, payload, extra headers); payload is a dict/list (JSON), str (HTML/text)."""
        if op in ("ipinfo", "ipwho", "ipify", "kdzh"):
            return 200, self.ip_answer(op, client_ip, query), {}
        if op == "remote_config":
            return 200, self.remote_config, {}
        with self.lock:
            result = self.handle_locked(op, method, h, query, body, base)
            self.save()
        return result if len(result) == 3 else (*result, {})

    def handle_locked(self, op, method, h, query, body, base):
        if op == "login":
            return self.login(body, h)
        user = self.user_for(h, body)
        if op == "nodes":
            return 200, self.node_list(user), {"X-Body-Encrypt": "0"}
        if op in ("report", "ad_report"):
            return self.record("reports", user, body, type=op)
        if op in ("checkout", "mark_paid"):
            # The checkout stands in for a payment service: its page only shows the order, unpaid until a test's
            # own call (POST .../markPaid?publicToken=...) pays it.
            public = query.get("publicToken") or str(body.get("publicToken") or "")
            status, payload = self.pay(public) if op == "mark_paid" else self.order_status(public)
            if method == "GET" and op == "checkout":
                d = payload.get("data") or {}
                text = payload["msg"] if status != 200 else f"Order {d['orderId']} awaiting payment" \
                    if d["status"] == "PENDING" else f"Order {d['orderId']} paid, VIP until {date_text(d['expiredTime'])}"
                return status, f"<!doctype html><title>Checkout</title><h1>{html.escape(text)}</h1>"
            return status, payload
        if not user:
            return 401, {"success": False, "code": 401, "msg": "invalid token"}
        if op == "feedback":
            return self.record("feedback", user, body)
        if op == "refund":
            return self.record("refunds", user, body, status="PENDING")
        if op == "create_order":
            return self.create_order(user, body, base)
        if op == "check_subscribed":
            return 200, ok(self.subscribed_info(user))
        if op == "subscribe_list":
            info = self.subscribed_info(user)
            orders = sorted(self.user_orders(user), key=lambda o: -o["id"])
            return 200, ok({"activeSubscription": info if info["valid"] else None,
                            "hasPendingOrder": any(o["status"] == "PENDING" for o in orders),
                            "list": [self.order_view(o) for o in orders]})
        if op == "cancel_auto":
            return self.cancel_auto(user, body)
        return 404, {"success": False, "code": 404, "msg": "unknown operation"}


def ok(data):
    return {"success": True, "code": 0, "msg": "ok", "data": data}


def parse_body(raw, ctype):
    if not raw:
        return {}
    text = raw.decode("utf-8", "replace")
    if "form-urlencoded" in ctype:
        return {k: v[-1] for k, v in parse_qs(text).items()}
    try:
        value = json.loads(text)
        return value if isinstance(value, dict) else {"value": value}
    except ValueError:  # an encrypted or otherwise opaque body is kept as received
        return {"raw": text[:4096], "rawLength": len(raw)}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    backend = None

    def do_any(self):
        url = urlsplit(self.path)
        if url.path.endswith("/generate_204"):  # the VPN's connectivity check, made through the SOCKS proxy
            self.send_response(204)
            self.send_header("Content-Length", "0")
            self.end_headers()
            return
        query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        h = {k.lower(): v for k, v in self.headers.items()}
        op = route(url.path, query)
        if op is None:
            status, payload, extra = 404, {"success": False, "code": 404, "msg": f"unknown path {url.path}"}, {}
        else:
            body = parse_body(raw, h.get("content-type", ""))
            base = f"http://{h.get('host') or '%s:%d' % self.server.server_address[:2]}"
            try:
                status, payload, extra = self.backend.handle(op, self.command, h, query, body, self.client_address[0], base)
            except Exception as e:  # answered, so the app sees a server error instead of a dropped connection
                self.log_error("%s failed: %r", op, e)
                status, payload, extra = 500, {"success": False, "code": 500, "msg": repr(e)}, {}
        if isinstance(payload, str):
            data, ctype = payload.encode(), "text/html" if payload.startswith("<") else "text/plain"
        else:
            data, ctype = json.dumps(payload).encode(), "application/json"
        self.send_response(status)
        self.send_header("Content-Type", ctype + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        for k, v in extra.items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_any


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's backend")
    ap.add_argument("--port", type=int, default=8787)
    ap.add_argument("--state", help="JSON state file (default: a temp file removed on exit)")
    args = ap.parse_args()
    state_file, temp = args.state, None
    if not state_file:
        fd, temp = tempfile.mkstemp(prefix="xv-backend-", suffix=".json")
        os.close(fd)
        state_file = temp
    Handler.backend = Backend(state_file)
    # The server nodes themselves: each node port accepts connections, so a node answers the app's latency
    # check and the VPN engine stand-in can reach it.
    for port in {c["port"] for n in Handler.backend.nodes for c in (n.get("vlessWsConfig"), n.get("realityConfig")) if c}:
        node = socket.create_server(("127.0.0.1", port))
        threading.Thread(target=lambda s=node: [s.accept()[0].close() for _ in iter(int, 1)], daemon=True).start()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *_: threading.Thread(target=server.shutdown).start())
    print(f"backend stand-in listening on http://127.0.0.1:{server.server_address[1]} state={state_file}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        if temp:
            os.remove(temp)


if __name__ == "__main__":
    main()

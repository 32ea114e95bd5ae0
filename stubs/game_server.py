#!/usr/bin/env python3
"""Stand-in for the game server (not the real one): answers the app's three calls under
APIClient.HANDLE, each wrapped as a BTResponse {s, e, d}: s is 0 for success, e the error code
(1 details missing, 2 score below the threshold, 3 wallet not offered).

  python3 stubs/game_server.py [--port 8080] [--threshold 20] [--prize 50] [--wallets 1,2,3,4,5,6,7,8]

It prints the port it listens on (0 takes a free one), then each submission and token pair that
it keeps, one line each: the call's name and the request as JSON."""
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HANDLE = '/burst/api/index.php/v1/'

parser = argparse.ArgumentParser()
parser.add_argument('--port', type=int, default=8080)
parser.add_argument('--threshold', type=int, default=20)
parser.add_argument('--prize', type=int, default=50)
parser.add_argument('--wallets', default='1,2,3,4,5,6,7,8')
args = parser.parse_args()
wallets = [int(w) for w in args.wallets.split(',') if w]
kept = {'submitScore': [], 'fcm': []}


def check_submission(req):
    if not all(req.get(k) for k in ('walletNum', 'method', 'uuid', 'name', 'email', 'mobNo')):
        return 1
    if req.get('score', 0) < args.threshold:
        return 2
    if req['method'] not in wallets:
        return 3
    return 0


def check_tokens(req):
    return 0 if req.get('newToken') and req.get('uuid') else 1


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        call = self.path[len(HANDLE):] if self.path.startswith(HANDLE) else None
        req = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        if call == 'getThreshold':
            e, d = 0, {'threshold': args.threshold, 'prize': args.prize, 'wallets': wallets}
        elif call in kept:
            e = (check_submission if call == 'submitScore' else check_tokens)(req)
            d = None
            if e == 0:
                kept[call].append(req)
                d = str(len(kept[call]))
                print(call, json.dumps(req), flush=True)
        else:
            self.send_error(404)
            return
        body = json.dumps({'s': 0 if e == 0 else 1, 'e': e, 'd': d}).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *a):
        pass


server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
print(server.server_address[1], flush=True)
server.serve_forever()

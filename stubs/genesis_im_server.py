#!/usr/bin/env python3
"""Stand-in for the Genesis Interface Manager server. It is not that server.

It answers the socket protocol that belrorix.genesis.SocketUtils and InterfaceManager speak, on
127.0.0.1: a connection sends submitRequest("<user>","<instance>","<command>") with no line end,
gets one reply line, Python's repr of a (status, result) tuple, and is closed. The command is run
for real on an SQLite database:
  execSql('<sql>')   rows as (0, [...]), date-time columns as (year, month, day, hour, minute,
                     second); a statement without rows commits and answers (0, None)
  processMultipleApis(transUserId='<id>',cmdList=['<command>', ...])
                     runs each command in order and answers (0, [<the rows of all of them>])
Any other command, or a failing statement, answers (1, '<reason>').

Start: python3 stubs/genesis_im_server.py [port] [SQLite file]
(port 11699 by default, the config template's; the database is in memory unless a file is named)
"""
import ast
import datetime
import socketserver
import sqlite3
import sys


def date_tuple(value):
    return datetime.datetime.fromisoformat(value.decode()).timetuple()[:6]


for typename in ("DATETIME", "TIMESTAMP"):
    sqlite3.register_converter(typename, date_tuple)


class Failure(Exception):
    pass


def call_of(text):
    """The name, literal arguments and literal keywords of a Python-literal call."""
    try:
        call = ast.parse(text.strip(), mode="eval").body
        if not isinstance(call, ast.Call) or not isinstance(call.func, ast.Name):
            raise ValueError("not a call")
        return (call.func.id, [ast.literal_eval(arg) for arg in call.args],
                {keyword.arg: ast.literal_eval(keyword.value) for keyword in call.keywords})
    except (SyntaxError, ValueError) as error:
        raise Failure("cannot read %s: %s" % (text, error))


def run(database, command):
    """The rows of one command, or None for a statement without rows."""
    name, args, keywords = call_of(command)
    if name == "execSql" and len(args) == 1 and isinstance(args[0], str) and not keywords:
        try:
            cursor = database.execute(args[0])
            if cursor.description is None:
                database.commit()
                return None
            return cursor.fetchall()
        except (sqlite3.Error, sqlite3.Warning, ValueError) as error:
            raise Failure(str(error))
    if name == "processMultipleApis" and not args and isinstance(keywords.get("cmdList"), list):
        rows = []
        for each in keywords["cmdList"]:
            rows.extend(run(database, each) or [])
        return rows
    raise Failure("unknown API: " + name)


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        request = b""
        while not request.rstrip().endswith(b'")'):
            chunk = self.request.recv(4096)
            if not chunk:
                return
            request += chunk
        try:
            name, args, _ = call_of(request.decode("utf-8"))
            if name != "submitRequest" or len(args) != 3:
                raise Failure("not a submitRequest: " + name)
            reply = (0, run(self.server.database, args[2]))
        except Failure as error:
            reply = (1, str(error))
        self.request.sendall((repr(reply) + "\n").encode("utf-8"))


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 11699
    socketserver.TCPServer.allow_reuse_address = True
    server = socketserver.TCPServer(("127.0.0.1", port), Handler)
    server.database = sqlite3.connect(sys.argv[2] if len(sys.argv) > 2 else ":memory:",
                                      detect_types=sqlite3.PARSE_DECLTYPES)
    print("Genesis Interface Manager stand-in on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()

#!/usr/bin/env python3
# STAND-IN for the serial scale read by balanca.LeituraBalanca: a pseudo-terminal linked as
# /dev/ttyS90 (a name that jssc lists as a serial port; creating it needs root). Each ENQ byte
# (0x05) is answered with STX + the given digits + ETX, the weight in grams as the scale sends it
# ("01234" = 1,234 kg). Each line typed on stdin replaces the answer (an empty line: no answer) and is
# echoed as "resposta <text>".
# Prints "pronto <port>" once the port exists; the link is removed on exit.
# Start (as root): python3 stubs/balanca/balanca.py 01234 [/dev/ttyS90]
import os, pty, select, signal, sys, tty

resposta = sys.argv[1] if len(sys.argv) > 1 else "01234"
link = sys.argv[2] if len(sys.argv) > 2 else "/dev/ttyS90"
mestre, escravo = pty.openpty()
tty.setraw(escravo)
if os.path.islink(link):
	os.remove(link)
os.symlink(os.ttyname(escravo), link)
signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
print("pronto " + link, flush=True)
try:
	entrada = [mestre, sys.stdin]
	while True:
		for origem in select.select(entrada, [], [])[0]:
			if origem is sys.stdin:
				linha = sys.stdin.readline()
				if linha:
					resposta = linha.strip()
					print("resposta " + resposta, flush=True)
				else:
					entrada.remove(sys.stdin)
			elif b"\x05" in os.read(mestre, 1024) and resposta:
				os.write(mestre, b"\x02" + resposta.encode() + b"\x03")
finally:
	os.remove(link)

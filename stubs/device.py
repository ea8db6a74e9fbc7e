#!/usr/bin/env python3
"""Stand-in for the measuring device: not the real device, only enough of it for Quaravex to run against.

It opens a pseudo-terminal and links its serial end at PATH (default /dev/ttyUSB0), answers the
commands the program sends ("AT+BC?" with the battery level, "AT+SN?" with the serial number) and
sends each line typed on its standard input to the program, ended in "\\r\\n", as the device does
when its button is pressed. It ends on Ctrl+C or SIGTERM and removes its link.

    python3 stubs/device.py [PATH] [--serial SN] [--battery PERCENT]
"""
import argparse
import os
import pty
import select
import signal
import sys
import time
import tty


def main():
	parser = argparse.ArgumentParser(description="Stand-in for the measuring device on a pseudo-terminal.")
	parser.add_argument("path", nargs="?", default="/dev/ttyUSB0", help="where to link the serial end")
	parser.add_argument("--serial", default="QX-000123", help="serial number answered to AT+SN?")
	parser.add_argument("--battery", type=int, default=85, help="battery percentage answered to AT+BC?")
	args = parser.parse_args()

	master, slave = pty.openpty()
	# The slave end stays open here too, so the program can disconnect and connect again.
	tty.setraw(slave)
	# Only a link left by an earlier run is replaced, never a real port.
	if os.path.islink(args.path):
		os.remove(args.path)
	os.symlink(os.ttyname(slave), args.path)
	signal.signal(signal.SIGTERM, lambda signum, frame: sys.exit(0))
	answers = {"AT+BC": "BC=%d%%" % args.battery, "AT+SN": "SN=" + args.serial}
	print("device on %s (%s)" % (args.path, os.ttyname(slave)), flush=True)

	def send(line):
		os.write(master, (line + "\r\n").encode())
		print("sent " + line, flush=True)

	received = typed = ""
	watched = [master, 0]
	try:
		while True:
			for source in select.select(watched, [], [])[0]:
				if source == 0:
					data = os.read(0, 1024).decode(errors="replace")
					if not data:
						watched.remove(0)
					typed += data
					while "\n" in typed:
						line, typed = typed.split("\n", 1)
						send(line.rstrip("\r"))
					continue
				received += os.read(master, 1024).decode(errors="replace")
				# Each command ends at its '?'.
				while "?" in received:
					command, received = received.split("?", 1)
					command = command.strip()
					print("got %s?" % command, flush=True)
					if command in answers:
						# A device takes a moment to answer.
						time.sleep(0.2)
						send(answers[command])
	except KeyboardInterrupt:
		pass
	finally:
		if os.path.islink(args.path):
			os.remove(args.path)


if __name__ == "__main__":
	main()

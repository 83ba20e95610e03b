package br.com.galrivik.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class WebUtil {

	public static String getIpLocalMaquina() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			// Falls back to loopback when the local host name cannot be resolved.
			return "127.0.0.1";
		}
	}

	/**
	 * Primeiro endereço IPv4 de uma interface ativa que não seja de loopback (sem rede, o local).
	 */
	public static String getIpPublico() {
		try {
			// The first match in interface order wins; IPv6 addresses are skipped.
			for (NetworkInterface interfaceRede : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (interfaceRede.isUp() && !interfaceRede.isLoopback()) {
					for (InetAddress endereco : Collections.list(interfaceRede.getInetAddresses())) {
						if (endereco instanceof Inet4Address) {
							return endereco.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			// sem acesso às interfaces
		}
		return getIpLocalMaquina();
	}
}

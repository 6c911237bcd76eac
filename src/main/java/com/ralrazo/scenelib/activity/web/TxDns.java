/*
 * Resolves host names for OkHttp through AntiHijackingUtil, which returns semicolon-separated
 * addresses, and falls back to the system resolver whenever that yields nothing usable.
 */
package com.ralrazo.scenelib.activity.web;

import com.nd.calendar.communication.http.AntiHijackingUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * 带有防劫持功能的DNS
 */
public class TxDns implements Dns {
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        String adressStr = AntiHijackingUtil.resolveDns(host);
        String ips[] = adressStr.split(";");
        if (ips.length == 0) {
            return Dns.SYSTEM.lookup(host);
        }
        List<InetAddress> list = new ArrayList<>(ips.length);
        for (String s : ips) {
            // Entries equal to 0 or empty are skipped and unparsable ones are ignored, so for
            // A;0;;B only A and B are returned.
            if ("0".equals(s) || s.isEmpty()) {
                continue;
            }
            try {
                InetAddress addr = InetAddress.getByName(s);
                list.add(addr);
            } catch (UnknownHostException ignore) {
            }
        }
        if (list.isEmpty()) {
            return Dns.SYSTEM.lookup(host);
        }
        return list;
    }
}

/*
 * Checks WsHelper's watch-setting calls end to end against the backend, and the names it returns
 * on time-outs. reply parses a raw answer and fails when errno is not 0. The second test points
 * COMMON_DATA.HomeURL at a loopback socket that never answers. That gives a read time-out, and
 * once the socket's accept queue is full, a connect time-out.
 */
package com.jalterel.utils;

import static org.junit.Assert.assertEquals;

import com.jalterel.WithBackend;
import com.jalterel.domain.COMMON_DATA;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class WsHelperTest extends WithBackend {

	private static JSONObject reply(String json) throws Exception {
		JSONObject reply = new JSONObject(json);
		// The raw JSON is the assertion message, so a refusal shows its error text.
		assertEquals(json, 0, reply.getInt("errno"));
		return reply;
	}

	@Test
	public void watchKeepsWhatIsSet() throws Exception {
		login("13800000001", "123456");
		assertEquals("1", reply(WsHelper.getLocMode()).getJSONObject("data").getString("locMode"));

		// The fence id comes from the set reply and must match the one listed; deleting it must
		// leave the list empty.
		String id = reply(WsHelper.setElecFence("1", "学校", "", "1", "30.25", "120.16", "500"))
				.getJSONObject("data").getString("id");
		JSONArray fences = reply(WsHelper.getElecFence()).getJSONArray("data");
		assertEquals(1, fences.length());
		assertEquals(id, fences.getJSONObject(0).getString("id"));
		assertEquals("学校", fences.getJSONObject(0).getString("des"));
		assertEquals("500", fences.getJSONObject(0).getString("radius"));
		reply(WsHelper.delElecFence(id));
		assertEquals(0, reply(WsHelper.getElecFence()).getJSONArray("data").length());

		reply(WsHelper.setListenNmb("1"));
		assertEquals("1", reply(WsHelper.getListenNmb()).getJSONObject("data").getString("isOpen"));
	}

	@Test
	public void timeOutsAnswerTheirNames() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// Backlog 1 and no accept call: a connection completes in the kernel's queue, but nothing
		// is ever read or written, so the request runs into its read time-out.
		ServerSocket silent = new ServerSocket(0, 1, loopback); // never accepts, never answers
		COMMON_DATA.HomeURL = "http://127.0.0.1:" + silent.getLocalPort() + "/xpbserver/";
		assertEquals("SocketTimeout", WsHelper.getListenNmb());

		List<Socket> queued = new ArrayList<Socket>();
		try {
			for (int i = 0; i < 64; i++) { // fill the accept queue: the kernel then drops new connections
				Socket socket = new Socket();
				queued.add(socket);
				// Each connect has 300 ms; the first one that fails leaves the loop through the
				// catch with the queue full.
				socket.connect(new InetSocketAddress(loopback, silent.getLocalPort()), 300);
			}
		} catch (java.io.IOException full) {
		}
		// With the queue full no connection completes, so WsHelper must name a connect time-out
		// instead.
		assertEquals("ConnectTimeout", WsHelper.getListenNmb());
		for (Socket socket : queued)
			socket.close();
		silent.close();
	}
}

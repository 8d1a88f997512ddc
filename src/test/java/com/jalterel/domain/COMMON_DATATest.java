/*
 * Tests COMMON_DATA's login and look-ups against the backend. loginBackend fails both for an
 * unknown number and for a stopped server. findNameFromID and the friend-list adders fill in names
 * and ids while a session is live. With an ended session the name falls back to the id given and
 * no friend is added.
 */
package com.jalterel.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalterel.WithBackend;
import com.jalterel.xpb.DemoApplication;

import org.junit.Test;

public class COMMON_DATATest extends WithBackend {

	@Test
	public void loginFailsOnUnknownUserAndUnreachableServer() {
		DemoApplication.getInstance().setUserName("13000000000");
		DemoApplication.getInstance().setPassword("123456");
		assertFalse(COMMON_DATA.loginBackend());
		// With the server stopped, the second login, whose number and password would otherwise
		// match, fails because it cannot connect rather than by a refusal.
		backend.stop();
		DemoApplication.getInstance().setUserName("13800000001");
		assertFalse(COMMON_DATA.loginBackend());
	}

	@Test
	public void lookUpsNameAndFriendsBySession() {
		login("13800000001", "123456");
		assertEquals("李妈妈", COMMON_DATA.findNameFromID("em2"));
		// An id that no user has comes back unchanged.
		assertEquals("nobody", COMMON_DATA.findNameFromID("nobody"));

		COMMON_DATA.friendList.clear();
		COMMON_DATA.addElem2FriendsListFromID("em2");
		// Entries are keyed by the value looked up: the emchat id here, the mobile number below.
		assertEquals("2", ((FriendInfo) COMMON_DATA.friendList.get("em2")).userid);
		COMMON_DATA.addElem2FriendsListFromMobile("13800000003");
		assertEquals("游客", ((FriendInfo) COMMON_DATA.friendList.get("13800000003")).name);
	}

	@Test
	public void lookUpsKeepDefaultsWhenSessionEnded() {
		COMMON_DATA.setCookie("ended");
		COMMON_DATA.friendList.clear();
		assertEquals("em2", COMMON_DATA.findNameFromID("em2"));
		COMMON_DATA.addElem2FriendsListFromMobile("13800000002");
		assertTrue(COMMON_DATA.friendList.isEmpty());
	}
}

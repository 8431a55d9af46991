package com.zallator.dianshi.activity.circle;

import com.zallator.dianshi.AppTestBase;

import org.junit.Before;

/** Circle jobs as u1001. */
public abstract class CircleTestBase extends AppTestBase {

	@Before
	public void signInU1001() {
		signIn("u1001", "8002004000000001");
	}
}

/*
 * Boots the application through App.main with no arguments; passes unless it throws.
 */
package com.dravato.cel.device.manager;

import org.junit.Test;

public class AppTest {

	@Test
	public void mainBootsTheContext() {
		App.main(new String[0]);
	}
}

/*
 * Checks that jeChangeListener notifies listeners of setChanged only once
 * setFireEventEnabled(true) is called, and never after a listener is removed.
 */
package project.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.event.ChangeListener;

import org.junit.jupiter.api.Test;

class jeChangeListenerTest {

	@Test
	void listenerHearsOnlyWhileEnabledAndAdded() {
		jeChangeListener source = new jeChangeListener();
		AtomicInteger heard = new AtomicInteger();
		ChangeListener listener = e -> heard.incrementAndGet();
		source.addChangeListener(listener);
		// Firing starts disabled, so this change reaches no listener.
		source.setChanged(true);
		assertEquals(0, heard.get());
		source.setFireEventEnabled(true);
		source.setChanged(true);
		assertEquals(1, heard.get());
		source.removeChangeListener(listener);
		source.setChanged(false);
		assertEquals(1, heard.get());
	}
}

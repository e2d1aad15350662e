/*
 * Part of the stand-in for the phone: the test runner that hosts the game under Robolectric, as the
 * launcher and the tests do.
 */
package javax.microedition.midlet;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes into its sandbox, but the game's port layer lives in
 * javax.microedition (its MIDlet is the Activity), so this runner acquires that package too. Only
 * the GL interfaces under javax.microedition.khronos stay with the system, as Robolectric has them.
 */
public class PhoneRunner extends RobolectricTestRunner
{
	public PhoneRunner(final Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(final FrameworkMethod method) {
		final InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		// The game's own classes read the phone's clock, which the launcher moves on a frame at a time.
		b.addInstrumentedPackage("com.dorbeno.");
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			// Each test gets a sandbox of its own, as each start of the app gets a process of its own:
			// the game keeps its state in statics.
			@Override
			public boolean equals(final Object o) {
				return this == o;
			}

			@Override
			public int hashCode() {
				return System.identityHashCode(this);
			}

			@Override
			public boolean shouldAcquire(final String name) {
				return (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos."))
						|| super.shouldAcquire(name);
			}
		};
	}
}

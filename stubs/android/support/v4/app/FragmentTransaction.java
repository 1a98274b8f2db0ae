/*
 * Stand-in for android.support.v4.app.FragmentTransaction of the Android Support Library
 * (support-v4), which Maven Central does not serve in a usable version. Only the members this
 * project calls; attach/detach and commitNow serve the pager adapters of this package.
 */
package android.support.v4.app;

import java.util.ArrayList;

/**
 * Records add, replace, remove, detach and attach steps and applies them in order to its
 * FragmentManager, queued by commit or at once by commitNow.
 */
public class FragmentTransaction {
	public static final int TRANSIT_FRAGMENT_OPEN = 1 | 0x1000;

	private static final int OP_ADD = 1;
	private static final int OP_REPLACE = 2;
	private static final int OP_REMOVE = 3;
	private static final int OP_DETACH = 6;
	private static final int OP_ATTACH = 7;

	private static final class Op {
		final int cmd;
		final Fragment fragment;
		final int containerId;
		final String tag;

		Op(int cmd, Fragment fragment, int containerId, String tag) {
			this.cmd = cmd;
			this.fragment = fragment;
			this.containerId = containerId;
			this.tag = tag;
		}
	}

	private final FragmentManager mManager;
	private final ArrayList<Op> mOps = new ArrayList<Op>();

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		return add(containerViewId, fragment, null);
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		mOps.add(new Op(OP_ADD, fragment, containerViewId, tag));
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		return replace(containerViewId, fragment, null);
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		if (containerViewId == 0) {
			throw new IllegalArgumentException("Must use non-zero containerViewId");
		}
		mOps.add(new Op(OP_REPLACE, fragment, containerViewId, tag));
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		mOps.add(new Op(OP_REMOVE, fragment, 0, null));
		return this;
	}

	/**
	 * Package-private here, whereas the library's detach and attach are public.
	 */
	FragmentTransaction detach(Fragment fragment) {
		mOps.add(new Op(OP_DETACH, fragment, 0, null));
		return this;
	}

	FragmentTransaction attach(Fragment fragment) {
		mOps.add(new Op(OP_ATTACH, fragment, 0, null));
		return this;
	}

	/** Fragments are swapped without animation here. */
	public FragmentTransaction setTransition(int transit) {
		return this;
	}

	/** Runs on the next main-loop turn, or earlier when the host starts. */
	public int commit() {
		mManager.enqueue(this, false);
		return -1;
	}

	void commitNow() {
		// Flushes every pending commit first, unlike the library's commitNow, which runs only this
		// transaction.
		mManager.executePendingTransactions();
		run();
	}

	void run() {
		for (Op op : mOps) {
			Fragment f = op.fragment;
			switch (op.cmd) {
				case OP_ADD:
				case OP_REPLACE:
					if (op.tag != null) {
						f.mTag = op.tag;
					}
					if (op.containerId != 0) {
						f.mContainerId = op.containerId;
					}
					if (op.cmd == OP_REPLACE) {
						for (Fragment old : new ArrayList<Fragment>(mManager.mAdded)) {
							if (old != f && old.mContainerId == op.containerId) {
								mManager.removeFragment(old);
							}
						}
					}
					mManager.addFragment(f);
					break;
				case OP_REMOVE:
					mManager.removeFragment(f);
					break;
				case OP_DETACH:
					mManager.detachFragment(f);
					break;
				case OP_ATTACH:
					mManager.attachFragment(f);
					break;
			}
		}
	}
}

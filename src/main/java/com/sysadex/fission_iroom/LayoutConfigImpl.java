/*
 * Immutable value holder for the PSiRoom layout settings: the host activity, the root view, the
 * initial windows and the window update listener. Instances are built only through
 * LayoutConfigBuilder. Each setter rejects null at once, and build() gathers every unset property
 * into one IllegalStateException. A built instance therefore has four non-null fields, which
 * equals and hashCode rely on without null checks.
 */
package com.sysadex.fission_iroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.sysadex.fission_iroom.window.UserWindow;
import com.sysadex.fission_iroom.window.UserWindowUpdateListener;

import java.util.List;

/**
 * 数据类：存放 {@link PSiRoom} 的布局信息。用法参见 {@link PSiRoom.LayoutConfig.Builder}
 */
final class LayoutConfigImpl extends PSiRoom.LayoutConfig {

	private final Activity activity;
	private final ViewGroup rootLayout;
	private final List<UserWindow> initWindows;
	private final UserWindowUpdateListener userWindowUpdateListener;

	private LayoutConfigImpl(Activity activity, ViewGroup rootLayout, List<UserWindow> initWindows,
			UserWindowUpdateListener userWindowUpdateListener) {
		this.activity = activity;
		this.rootLayout = rootLayout;
		this.initWindows = initWindows;
		this.userWindowUpdateListener = userWindowUpdateListener;
	}

	@Override
	public Activity activity() {
		return activity;
	}

	@Override
	public ViewGroup rootLayout() {
		return rootLayout;
	}

	@Override
	public List<UserWindow> initWindows() {
		return initWindows;
	}

	@Override
	public UserWindowUpdateListener userWindowUpdateListener() {
		return userWindowUpdateListener;
	}

	@Override
	public String toString() {
		return "LayoutConfig{"
			+ "activity=" + activity() + ", "
			+ "rootLayout=" + rootLayout() + ", "
			+ "initWindows=" + initWindows() + ", "
			+ "userWindowUpdateListener=" + userWindowUpdateListener()
			+ "}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Accepts any PSiRoom.LayoutConfig, not only this class, and reads the other side through
		// its accessors, so another implementation with equal fields compares equal. The window
		// lists are compared with List.equals, element by element in order.
		if (o instanceof PSiRoom.LayoutConfig) {
			PSiRoom.LayoutConfig that = (PSiRoom.LayoutConfig) o;
			return (this.activity.equals(that.activity()))
				 && (this.rootLayout.equals(that.rootLayout()))
				 && (this.initWindows.equals(that.initWindows()))
				 && (this.userWindowUpdateListener.equals(that.userWindowUpdateListener()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// For each field in turn, the running value is multiplied by 1000003 and the field's hash
		// is xor-ed in. Int overflow wraps silently, which does no harm to a hash. The fields are
		// mixed in a fixed order, so reordering these lines changes every hash.
		int h = 1;
		h *= 1000003;
		h ^= this.activity.hashCode();
		h *= 1000003;
		h ^= this.rootLayout.hashCode();
		h *= 1000003;
		h ^= this.initWindows.hashCode();
		h *= 1000003;
		h ^= this.userWindowUpdateListener.hashCode();
		return h;
	}

	static final class LayoutConfigBuilder extends PSiRoom.LayoutConfig.Builder {
		private Activity hostActivity;
		private ViewGroup rootLayout;
		/**
		 * The list is kept by reference, not copied, so later changes made by the caller show
		 * through initWindows() and change equals and hashCode.
		 */
		private List<UserWindow> initWindows;
		private UserWindowUpdateListener userWindowUpdateListener;
		LayoutConfigBuilder() {
		}
		@Override
		public PSiRoom.LayoutConfig.Builder activity(Activity a) {
			if (a == null) {
				throw new NullPointerException("Null activity");
			}
			this.hostActivity = a;
			return this;
		}
		@Override
		public PSiRoom.LayoutConfig.Builder rootLayout(ViewGroup r) {
			if (r == null) {
				throw new NullPointerException("Null rootLayout");
			}
			this.rootLayout = r;
			return this;
		}
		@Override
		public PSiRoom.LayoutConfig.Builder initWindows(List<UserWindow> i) {
			if (i == null) {
				throw new NullPointerException("Null initWindows");
			}
			this.initWindows = i;
			return this;
		}
		@Override
		public PSiRoom.LayoutConfig.Builder userWindowUpdateListener(UserWindowUpdateListener u) {
			if (u == null) {
				throw new NullPointerException("Null userWindowUpdateListener");
			}
			this.userWindowUpdateListener = u;
			return this;
		}
		@Override
		public PSiRoom.LayoutConfig build() {
			// Each missing name is appended with a leading space. For example, with activity and
			// initWindows unset the message is "Missing required properties: activity
			// initWindows".
			String missing = "";
			if (this.hostActivity == null) {
				missing += " activity";
			}
			if (this.rootLayout == null) {
				missing += " rootLayout";
			}
			if (this.initWindows == null) {
				missing += " initWindows";
			}
			if (this.userWindowUpdateListener == null) {
				missing += " userWindowUpdateListener";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new LayoutConfigImpl(
				this.hostActivity,
				this.rootLayout,
				this.initWindows,
				this.userWindowUpdateListener);
		}
	}

}

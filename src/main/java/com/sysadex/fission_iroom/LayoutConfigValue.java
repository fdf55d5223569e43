/*
 * Holds the layout settings as an immutable value and builds them through LayoutConfigBuilder,
 * which is the only code that calls the private constructor. The builder gathers seven properties:
 * a drag flag, two thresholds, the Activity, the root ViewGroup, the initial UserWindow list and
 * an update listener. build() refuses to create a value until every property has been set.
 * Equality and hashing use every property, and equals accepts any PIiRoom.LayoutConfig with
 * matching accessor values, not only this class.
 */
package com.sysadex.fission_iroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.sysadex.fission_iroom.window.UserWindow;
import com.sysadex.fission_iroom.window.UserWindowUpdateListener;

import java.util.List;

/**
 * Every field is final and is set once by the constructor. build() passes only non-null values, so
 * no reference field here is ever null, and equals and hashCode can call methods on them without
 * checks.
 */
final class LayoutConfigValue extends PIiRoom.LayoutConfig {

    private final boolean draggable;
    private final int dragDistanceThreshold;
    private final long pressTimeThreshold;
    private final Activity activity;
    private final ViewGroup rootLayout;
    /**
     * The list reference is stored exactly as the builder received it, with no copy. Later changes
     * a caller makes to that list show through initWindows(), equals and hashCode.
     */
    private final List<UserWindow> initWindows;
    private final UserWindowUpdateListener userWindowUpdateListener;

    private LayoutConfigValue(boolean draggable,
                              int dragDistanceThreshold,
                              long pressTimeThreshold,
                              Activity activity,
                              ViewGroup rootLayout,
                              List<UserWindow> initWindows,
                              UserWindowUpdateListener userWindowUpdateListener) {
        this.draggable = draggable;
        this.dragDistanceThreshold = dragDistanceThreshold;
        this.pressTimeThreshold = pressTimeThreshold;
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.initWindows = initWindows;
        this.userWindowUpdateListener = userWindowUpdateListener;
    }

    @Override
    public boolean draggable() {
        return draggable;
    }

    @Override
    public int dragDistanceThreshold() {
        return dragDistanceThreshold;
    }

    @Override
    public long pressTimeThreshold() {
        return pressTimeThreshold;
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

    /**
     * Lists the properties in declaration order. Reference properties print through their own
     * toString.
     */
    @Override
    public String toString() {
        return "LayoutConfig{"
                + "draggable=" + draggable + ", "
                + "dragDistanceThreshold=" + dragDistanceThreshold + ", "
                + "pressTimeThreshold=" + pressTimeThreshold + ", "
                + "activity=" + activity + ", "
                + "rootLayout=" + rootLayout + ", "
                + "initWindows=" + initWindows + ", "
                + "userWindowUpdateListener=" + userWindowUpdateListener
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The comparison goes through the other object's accessors, so an instance is equal to any
        // other LayoutConfig implementation that holds the same values. The primitives are
        // compared with == and the references with equals.
        if (o instanceof PIiRoom.LayoutConfig) {
            PIiRoom.LayoutConfig that = (PIiRoom.LayoutConfig) o;
            return this.draggable == that.draggable()
                    && this.dragDistanceThreshold == that.dragDistanceThreshold()
                    && this.pressTimeThreshold == that.pressTimeThreshold()
                    && this.activity.equals(that.activity())
                    && this.rootLayout.equals(that.rootLayout())
                    && this.initWindows.equals(that.initWindows())
                    && this.userWindowUpdateListener.equals(that.userWindowUpdateListener());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's
        // hash. Booleans contribute 1231 or 1237, as Boolean.hashCode does. For example, with
        // draggable false the first two steps give 1000003 ^ 1237 = 1001110, and the next multiply
        // wraps on int overflow.
        int h = 1;
        h *= 1000003;
        h ^= draggable ? 1231 : 1237;
        h *= 1000003;
        h ^= dragDistanceThreshold;
        h *= 1000003;
        // Folds the long into an int the way Long.hashCode does, by XORing its high and low 32
        // bits. A value of 300 has zero high bits and contributes 300.
        h ^= (int) ((pressTimeThreshold >>> 32) ^ pressTimeThreshold);
        h *= 1000003;
        h ^= activity.hashCode();
        h *= 1000003;
        h ^= rootLayout.hashCode();
        h *= 1000003;
        h ^= initWindows.hashCode();
        h *= 1000003;
        h ^= userWindowUpdateListener.hashCode();
        return h;
    }

    /**
     * The boxed fields let null mean "never set", so an explicit false or 0 is still counted as
     * present. Setters can be called in any order and repeated, and the last value wins. The
     * reference setters throw NullPointerException as soon as they get null.
     */
    static final class LayoutConfigBuilder extends PIiRoom.LayoutConfig.Builder {

        private Boolean draggable;
        private Integer dragDistanceThreshold;
        private Long pressTimeThreshold;
        private Activity activity;
        private ViewGroup rootLayout;
        private List<UserWindow> initWindows;
        private UserWindowUpdateListener userWindowUpdateListener;

        @Override
        public PIiRoom.LayoutConfig.Builder draggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder dragDistanceThreshold(int dragDistanceThreshold) {
            this.dragDistanceThreshold = dragDistanceThreshold;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder pressTimeThreshold(long pressTimeThreshold) {
            this.pressTimeThreshold = pressTimeThreshold;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder activity(Activity activity) {
            if (activity == null) {
                throw new NullPointerException("Null activity");
            }
            this.activity = activity;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder rootLayout(ViewGroup rootLayout) {
            if (rootLayout == null) {
                throw new NullPointerException("Null rootLayout");
            }
            this.rootLayout = rootLayout;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder initWindows(List<UserWindow> initWindows) {
            if (initWindows == null) {
                throw new NullPointerException("Null initWindows");
            }
            this.initWindows = initWindows;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig.Builder userWindowUpdateListener(
                UserWindowUpdateListener userWindowUpdateListener) {
            if (userWindowUpdateListener == null) {
                throw new NullPointerException("Null userWindowUpdateListener");
            }
            this.userWindowUpdateListener = userWindowUpdateListener;
            return this;
        }

        @Override
        public PIiRoom.LayoutConfig build() {
            // Collects the name of every unset property before failing, so one exception reports
            // all of them. For example, if only draggable and activity were set, the message ends
            // with " dragDistanceThreshold pressTimeThreshold rootLayout initWindows
            // userWindowUpdateListener".
            String missing = "";
            if (this.draggable == null) {
                missing += " draggable";
            }
            if (this.dragDistanceThreshold == null) {
                missing += " dragDistanceThreshold";
            }
            if (this.pressTimeThreshold == null) {
                missing += " pressTimeThreshold";
            }
            if (this.activity == null) {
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
            // The builder keeps its state after build(), so calling build() again returns another
            // value that is equal to the first.
            return new LayoutConfigValue(
                    this.draggable,
                    this.dragDistanceThreshold,
                    this.pressTimeThreshold,
                    this.activity,
                    this.rootLayout,
                    this.initWindows,
                    this.userWindowUpdateListener);
        }
    }
}

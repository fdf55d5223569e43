/*
 * Builds a fixed list of ten UserWindow objects. The first is at the origin with -1 sizes and
 * index 0, followed by a three-by-three grid indexed 1 to 9.
 */
package com.sysadex.fission_iroom.utils;

import com.sysadex.fission_iroom.window.UserWindow;

import java.util.ArrayList;
import java.util.List;

public class UserWindowLayout {

    public static List<UserWindow> createWindowLayout() {
        List<UserWindow> windows = new ArrayList<>();

        ///< topUser
        UserWindow userWindow = new UserWindow(0, 0, -1, -1, 0);
        windows.add(userWindow);
        ///< gels
        int gelWidth = 270;
        int gelHeight = 480;

        for (int i = 0; i < 9; i++) {
            // Each group of three consecutive windows shares x. For example, i=4 gives x=480,
            // y=270 and index 5.
            int x = (i / 3) * (gelHeight);
            int y = (i % 3) * (gelWidth);
            userWindow = new UserWindow(x, y, gelWidth, gelHeight, i + 1);
            windows.add(userWindow);
        }

        return windows;
    }
}

/*
 * Contract for a view that shows a user's entry banner with text, tap callbacks and a start/stop
 * animation.
 */
package net.fenberen.android.dokidoki.widget.enter;

import net.fenberen.android.dokidoki.bean.User;

public interface EnterEffectView
{
        void setOnClickUserListener( EnterEffectClickListener listener );

        void setText( String text );

        void setUser( User user );

        void playEnterAnimation();

        void stopEnterAnimation();
}

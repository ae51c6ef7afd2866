/*
 * Process-wide uncaught-exception handler that logs the stack trace, stores the exception text and
 * trace in the "main_activity" preferences, and relaunches the app at SplashActivity. SetUp
 * installs it as the default handler unless the current default is already of this type.
 * RestartApp schedules the relaunch with AlarmManager and then ends the process. One specific
 * exception message is handled by exiting without storing anything or restarting.
 */
package sydenix.lenoblecoran;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler
{
    static void SetUp(Activity activity)
    {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try
        {
            // The cast succeeds when the current default is already this type or is null, and the
            // default is then left in place. Any other handler throws ClassCastException and is
            // replaced.
            MyExceptionHandler exhandler = (MyExceptionHandler) handler;
        }
        catch (ClassCastException ex)
        {
            Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(activity, SplashActivity.class));
        }
    }

    static void RestartApp(Activity activity)
    {
        Intent mStartActivity = new Intent(activity, SplashActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity.getBaseContext(), 0, mStartActivity, mStartActivity.getFlags());
        AlarmManager mgr = (AlarmManager)activity.getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // The relaunch is scheduled one second ahead. The activity then finishes and the process
        // exits with status 2, so only the alarm starts the app again.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        activity.finish();
        System.exit(2);
    }

    private final Activity                  m_Context;
    private final Class<?>                  m_ActivityClass;
    private       SharedPreferences         m_Settings;

    public MyExceptionHandler(Activity cxt, Class<?> c)
    {
        m_Context = cxt;
        m_ActivityClass = c;

        m_Settings = m_Context.getSharedPreferences("main_activity", Context.MODE_PRIVATE);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        final Writer stackTrace = new StringWriter();
        e.printStackTrace(new PrintWriter(stackTrace));
        String uncaughtException = stackTrace.toString();

        Log.e(m_Context.getResources().getString(R.string.app_name), uncaughtException );

        // Compares the exception's full toString text against this one message. That exception is
        // neither stored nor restarted; the activity finishes and the process exits.
        if (!e.toString().equals("java.lang.IllegalStateException: Handling non empty state of parent class is not implemented"))
        {
            SharedPreferences.Editor editor = m_Settings.edit();
            editor.putString("uncaughtException", e.toString());
            editor.putString("stacktrace", uncaughtException);
            // commit is synchronous, so the report is written before RestartApp ends the process.
            editor.commit();

            RestartApp(m_Context);
        }
        else
        {
            m_Context.finish();
            System.exit(2);
        }
    }
}

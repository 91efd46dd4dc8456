package com.brineria.punchmemo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Process-wide uncaught-exception handler. It writes each crash to a private file, and the saved
 * reports can later be mailed.
 */
public final class CrashReporter
implements Thread.UncaughtExceptionHandler {
	/** board. */
	private String board;

	/** brand. */
	private String brand;

	/** device. */
	private String device;

	/** display. */
	private String display;

	/** fingerprint. */
	private String fingerprint;

	/** host. */
	private String host;

	/** ID. */
	private String buildId;

	/** model. */
	private String model;

	/** product. */
	private String product;

	/** tags. */
	private String tags;

	/** time. */
	private long buildTime;

	/** type. */
	private String buildType;

	/** user. */
	private String user;

	/** Android version */
	private String androidVersion;

	/** Application version */
	private String appVersion;

	/** Package. */
	private String packageName;

	/** Phone Model **/
	private String phoneModel;

	/** context reference. */
	private Context context;

	/** Uncatch exception handler. */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/** system directory */
	private String filesDir;

	/** singleton class */
	private static CrashReporter instance;

	/**
	 * Returns the singleton instance
	 */
	static CrashReporter getInstance() {
		if(instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	/**
	 * Init Reporter
	 *
	 * @param ctx
	 */
	public void init(Context ctx) {
		// The previous default handler is kept so a crash can be passed on after it is saved. init
		// must run before any crash, because uncaughtException uses both context and
		// defaultHandler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		context = ctx;
	}

	private HashMap attributes = new HashMap();

	/**
	 * Set stack trace header with phone informations */
	private String buildDeviceInfo() {
		final Context ctx = context;
		// If the package lookup throws, the fields keep their earlier values or null.
		// StringBuilder then writes those nulls as "null" in the header.
		try {
			/* Device / Application information */
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			appVersion = pi.versionName;
			packageName = pi.packageName;

			phoneModel = android.os.Build.MODEL;
			androidVersion = android.os.Build.VERSION.RELEASE;

			board = android.os.Build.BOARD;
			brand = android.os.Build.BRAND;
			device = android.os.Build.DEVICE;
			display = android.os.Build.DISPLAY;
			fingerprint = android.os.Build.FINGERPRINT;
			host = android.os.Build.HOST;
			buildId = android.os.Build.ID;
			model = android.os.Build.MODEL;
			product = android.os.Build.PRODUCT;
			tags = android.os.Build.TAGS;
			buildTime = android.os.Build.TIME;
			buildType = android.os.Build.TYPE;
			user = android.os.Build.USER;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		StringBuilder result = new StringBuilder();

		String NEW_LINE = "\n";
		result.append("Version : ").append(appVersion);
		result.append(NEW_LINE);
		result.append("Package : ").append(packageName);
		result.append(NEW_LINE);
		result.append("Phone Model : ").append(phoneModel);
		result.append(NEW_LINE);
		result.append("Android Version : ").append(androidVersion);
		result.append(NEW_LINE);
		return result.toString();
	}

	/**
	 * UncaughtException method.
	 *
	 * @param e a Throwable
	 * @param t a Thread
	 */
	public void uncaughtException(Thread t, Throwable e) {
		Date now = new Date();
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		String stacktrace = "";

		stacktrace += "Error Report collected on : " + now.toString();
		stacktrace += "\n";
		stacktrace += "\n";
		stacktrace += "Informations :";
		stacktrace += "\n";
		stacktrace += "==============";
		stacktrace += "\n";

		stacktrace += buildDeviceInfo();
		stacktrace += "\n\n";

		stacktrace += "Stack : \n";
		stacktrace += "======= \n";

		// printWriter writes into result, which is read back as text.
		e.printStackTrace(printWriter);
		stacktrace += result.toString();
		stacktrace += "\n";
		stacktrace += "Cause : \n";
		stacktrace += "======= \n";

		// Getting the Cause of the Exception
		Throwable cause = e.getCause();
		// Walks the cause chain until getCause returns null.
		while(cause != null) {
			result.getBuffer().setLength(0);
			cause.printStackTrace(printWriter);
			stacktrace += result.toString();
			cause = cause.getCause();
		}
		printWriter.close();
		stacktrace += "****  End of current Report ***";

		try {
			// nextInt(99999) excludes its bound, so names run from stack-0 to stack-99998, e.g.
			// "stack-4217.stacktrace". MODE_PRIVATE without append replaces an existing file of
			// the same name.
			Random generator = new Random();
			int random = generator.nextInt(99999);
			String filename = "stack-" + random + ".stacktrace";

			FileOutputStream trace = context.openFileOutput(filename, Context.MODE_PRIVATE);

			trace.write(stacktrace.getBytes());
			trace.close();
		}
		catch (Exception e2) {
			// A failed write is only logged. The crash is still passed on below.
			e2.printStackTrace();
		}

		// Hands the crash to the handler that was installed before init, so the usual crash
		// handling still happens.
		defaultHandler.uncaughtException(t, e);
	}

	/**
	 * Method to collect recorded Trace file in the filesystem
	 */
	private String[] listReports() {
		// filesDir is set only by hasReports, clearReports and sendReports, so one of them must
		// run first. mkdir creates the folder when it is missing, and its result is ignored.
		File dir = new File(filesDir + '/');

		// noinspection ResultOfMethodCallIgnored
		dir.mkdir();

		// Try to create the files folder if it doesn't exist

		// The all file of the recorded stacktrace
		return dir.list(new StacktraceFilenameFilter(this));
	}

	/**
	 * Indicate if reports are found
	 *
	 * @param ctx <i>see</i> {@link Context}
	 * @return if there are any stacktraces found
	 */
	public boolean hasReports(Context ctx) {

		/* Getting file dir from context */
		filesDir = ctx.getFilesDir().getAbsolutePath();

		// Reports exist only when the listing is non-null and non-empty. File.list returns null
		// when the folder cannot be read.
		boolean result = false;

		if(listReports() == null) {
			// No reports found
		}
		else {
			// Reports found
			if(listReports().length <= 0)

				result = false;
			else
				result = true;
		}

		return result;
	}

	/**
	 * Clear all recorded Reports
	 *
	 * @param ctx <i>see</i> {@link Context}
	 * @return if cleared all files
	 */
	public boolean clearReports(Context ctx) {
		try {

			/* Getting file dir from context */
			filesDir = ctx.getFilesDir().getAbsolutePath();

			if(hasReports(ctx))
			{
				String[] result = listReports();
				// Deletes every listed file. The result of each delete is ignored.
				for(String fileName : result) {
					(new File(filesDir + '/' + fileName)).delete();
				}
			}
		}
		catch (Exception e2) {
			e2.printStackTrace();
		}

		// Returns true even when listing or deleting failed.
		return true;
	}

	/**
	 * Send Reports bundle in a mail
	 *
	 * @param ctx <i>see</i> {@link Context}
	 * @return if able to send stacktrace
	 */
	public boolean sendReports(Context ctx) {
		try {
			/* Getting file dir from context */
			filesDir = ctx.getFilesDir().getAbsolutePath();

			// With no reports, nothing is sent and false is returned.
			if(hasReports(ctx))
			{
				String[] result = listReports();
				String reportBody = "";
				String separator = "=====================\n ";
				String newReport = "New Trace collected :\n";
				String stackTraceFileContent = "";
				int currentObject = 0;
				// File.list gives no fixed order, so which six files reach the mail body is not
				// fixed.
				for(String fileName : result) {
					currentObject = currentObject + 1;

					// Only the first six reports go into the mail body; every report file is deleted
					if(currentObject <= 6) {
						reportBody += newReport;
						reportBody += separator;
						BufferedReader input;

						// File
						input = new BufferedReader(new FileReader(filesDir + '/' + fileName));
						String line;
						while(true) {
							if((line = input.readLine()) == null)
								break;
							stackTraceFileContent += line + "\n";
						}
						reportBody += stackTraceFileContent;
						// Reset so each file's content is added only once.
						stackTraceFileContent = "";
						input.close();
					}
					(new File(filesDir + '/' + fileName)).delete();
				}
				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				String mailSubject = "";
				mailSubject += ctx.getResources().getString(R.string.report_mail_prefix_free) + " ";
				mailSubject += ctx.getResources().getString(R.string.about_email_title);
				// If the package lookup fails, both the version and the report_mail_subject suffix
				// are left out. The mail is still prepared.
				try {
					PackageManager pm = ctx.getPackageManager();
					PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
					mailSubject = mailSubject + " " + ctx.getResources().getString(R.string.about_version) + " " + pi.versionName;
					mailSubject = mailSubject + " " + ctx.getResources().getString(R.string.report_mail_subject);
				}
				catch (PackageManager.NameNotFoundException e) {
					Log.e("PunchMemo", "Couldn't get app version", e);
				}

				String tempBody = ctx.getResources().getString(R.string.report_mail_body);
				String mailBody = tempBody + "\n\n";
				mailBody += reportBody;
				mailBody += "\n\n";

				// Email address
				mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "reports@memo-app.example" });
				// Email body
				mailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
				// Email subject
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);

				// message/rfc822 limits the chooser to apps that handle mail.
				mailIntent.setType("message/rfc822");
				ctx.startActivity(Intent.createChooser(mailIntent, "Title:"));
				// Returns true once the chooser is started. The report files are already deleted
				// by then, whether or not a mail is actually sent.
				return true;
			}
		}
		catch (Exception e2) {
			// A read or start failure ends here and returns false. Files deleted before the
			// failure stay deleted.
			e2.printStackTrace();
		}

		return false;
	}
}

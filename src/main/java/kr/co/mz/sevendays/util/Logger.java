/*
 * Sends app log messages to the platform log through Log and, outside RELEASE mode, appends them
 * as timestamped lines to a per-day text file on external storage. The public write overloads wrap
 * each message in a LogV holding its kind, capture time and text, then hand it to writeToTextFile.
 * writeToTextFile asks getSaveLogFile for today's path on every call. Exceptions raised while
 * writing are caught and passed to Log.error, so they do not reach the caller. writeToXmlFile is a
 * second sink that serializes one entry as an XML Log document and caches its target file in
 * mLogFile.
 */
package kr.co.mz.sevendays.util;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;

import kr.co.mz.sevendays.RuntimeEnv;
import kr.co.mz.sevendays.common.DataFileStorage;
import kr.co.mz.sevendays.common.enums.LogKinds;

import org.xmlpull.v1.XmlSerializer;

public class Logger {

    Context mContext;
    /**
     * Supplies the DataFileStorage.DirectoryKinds.Log directory path under which getSaveLogFile
     * builds the daily file.
     */
    private DataFileStorage mStroage = new DataFileStorage();
    /**
     * Read and written only by writeToXmlFile, which keeps the last file it targeted here between
     * calls.
     */
    private File mLogFile;

    /**
     * One immutable log entry holding its kind, the moment it was recorded and its text, passed
     * from the write overloads to a file writer.
     */
    class LogV {
        private LogKinds mType;
        private Date mTime;
        private String mMessage;

        public LogV(LogKinds type, Date time, String message) {
            mType = type;
            mTime = time;
            mMessage = message;
        }

        public LogKinds getType() {
            return mType;
        }

        public Date getTime() {
            return mTime;
        }

        public String getMessage() {
            return mMessage;
        }
    }


    public Logger(Context ctx) {
        mContext = ctx;
    }




    public void write(LogKinds logType, String tag, String message) {

        // In RELEASE mode this overload does nothing at all: no platform log and no file line.
        if(RuntimeEnv.getRuntimeMode() != RuntimeEnv.RuntimeType.RELEASE) {
            // Only ERROR, DEBUG and INFO are echoed to Log; any other kind still goes to the file
            // below.
            if (logType == LogKinds.ERROR) {
                Log.error(tag, message);
            }
            else if (logType == LogKinds.DEBUG) {
                Log.debug(tag, message);
            }
            else if (logType == LogKinds.INFO) {
                Log.info(tag, message);
            }

            write(message, logType);
        }
    }

    public void write(String message) {
        write(message, LogKinds.INFO);
    }

    public void write(String message, LogKinds logType) {
        try {
            // The timestamp is taken here, at the call, not when the line reaches the file.
            LogV log = new LogV(logType, Calendar.getInstance().getTime(), message);

            writeToTextFile(log);
        }
        catch(Exception ex) {
            // A failure while building or writing the entry is logged against this class and
            // swallowed, so logging never throws to the caller.
            Log.error(this.getClass(), ex);
        }
    }

    public void write(Throwable e) {
        write("7days_Error", e);
    }

    /**
     * Builds one text block of the form 'Error Message : <message or NULL> ' plus CRLF, followed
     * by the full stack trace, and sends it to Log.error and then the file. Unlike write(LogKinds,
     * String, String), the Log.error call here runs in every runtime mode; only the file write is
     * skipped in RELEASE.
     */
    public void write(String tag, Throwable e) {
        StringBuilder sbMessage = new StringBuilder();

        StringWriter sw = new StringWriter();

        try {
            PrintWriter err = new PrintWriter(sw);

            // Printing into a PrintWriter over a StringWriter captures the trace, causes included,
            // as a string instead of sending it to stderr.
            e.printStackTrace(err);
            sw.flush();
            err.close();
            sw.close();

            // checkEmptyString substitutes NULL when the throwable has no message, so the header
            // line is always present.
            sbMessage.append(String.format("Error Message : %s \r\n", StringUtility.checkEmptyString(e.getMessage(), "NULL")));
            sbMessage.append(sw.toString());

            Log.error(tag, sbMessage.toString());

            LogV log = new LogV(LogKinds.ERROR, Calendar.getInstance().getTime(), sbMessage.toString());

            writeToTextFile(log);
        }
        catch(Exception ex){
            Log.error(this.getClass(), ex);
        }
    }

    /**
     * Appends one tab-separated line: [Time]:<yyyy-MM-dd HH:mm:ss>, then the kind's toString() in
     * brackets, then [Message]: with the text and a newline. The target file is looked up on every
     * call, so entries move to a new file when the date changes.
     */
    private void writeToTextFile(LogV log) {

        if(RuntimeEnv.getRuntimeMode() != RuntimeEnv.RuntimeType.RELEASE) {
            File saveFile = getSaveLogFile();

            if (saveFile != null) {
                String time = DateUtility.convertDateToString(log.getTime(), "yyyy-MM-dd HH:mm:ss");

                StringBuilder sbLine = new StringBuilder();
                sbLine.append("[Time]:");
                sbLine.append(time);
                sbLine.append("\t");
                sbLine.append(String.format("[%s]", log.getType().toString()));
                sbLine.append("\t");
                sbLine.append(String.format("[Message]: %s\n", log.getMessage()));

                BufferedWriter writer = null;

                try {
                    // Append mode keeps the day's earlier lines; each entry opens and closes its
                    // own writer.
                    writer = new BufferedWriter(new FileWriter(saveFile, true));

                    try {
                        writer.write(sbLine.toString());

                        writer.close();
                    } catch (IOException e) {
                        Log.error(this.getClass(), e);
                    }
                } catch (IOException e) {
                    Log.error(this.getClass(), e);
                }
            } else {
                // Without mounted external storage the entry is dropped, and only this debug line
                // records that.
                Log.debug("[7Days - Logger]", "Failed to create the log file.");
            }
        }
    }

    /**
     * Writes one entry as an XML document: a Log element holding Time (with the time in a GMT
     * attribute), Type and Message.
     */
    private void writeToXmlFile(LogV log) {


        if(mLogFile == null) {
            mLogFile = getSaveLogFile();
        }
        else {
            File saveFile = getSaveLogFile();

            // When the day changes, getSaveLogFile yields a new name, so comparing absolute paths
            // switches the cached file to it.
            if (!mLogFile.getAbsolutePath().equals(saveFile.getAbsolutePath())) {
                mLogFile = saveFile;
            }
        }

        FileOutputStream fs = null;

        try {
            // The stream is opened without append, so each call replaces the file's contents with
            // a single Log document.
            fs = new FileOutputStream(mLogFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        XmlSerializer xs = Xml.newSerializer();
        try {
            String time = DateUtility.convertDateToString(log.getTime(), "yyyy-MM-dd HH:mm:ss");

            xs.setOutput(fs, "UTF-8");
            xs.startDocument(null, true);


            xs.startTag(null, "Log");

            xs.startTag(null, "Time");

            xs.attribute(null, "GMT", time);
            xs.endTag(null, "Time");

            xs.startTag(null, "Type");
            xs.text(log.getType().toString());
            xs.endTag(null, "Type");

            xs.startTag(null, "Message");
            // The CDATA markers are written as part of the element's text.
            xs.text(String.format("<![CDATA[%s]]>",log.getMessage()));
            xs.endTag(null, "Message");

            xs.endTag(null, "Log");

            xs.endDocument();

            xs.flush();

            fs.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless external storage reports MEDIA_MOUNTED. Otherwise it creates the log
     * directory if missing and returns <dir>/7Days_<today>.txt, with today's string from
     * DateUtility.getTodayString, so each day gets its own file; the file itself is created by the
     * first write.
     */
    private File getSaveLogFile() {
        File file = null;
        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED))
            file = null;
        else {
            String saveDirectoryPath = mStroage.getDataDirectoryPath(DataFileStorage.DirectoryKinds.Log);

            String saveFileName = String.format("7Days_%s.%s", DateUtility.getTodayString(), "txt");

            File saveDiretory = new File(saveDirectoryPath);

            if (!saveDiretory.exists())
                saveDiretory.mkdirs();

            file = new File(String.format("%s/%s", saveDirectoryPath, saveFileName));
        }

        return file;
    }
}

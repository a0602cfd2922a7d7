/*
 * Keeps one SerializableData object in a file whose path comes from the subclass's DataFile
 * annotation plus optional key suffixes. load() starts an asynchronous read, through
 * FileUtils.load or a LoadTask, that reports to a DataLoadCallback. A load requested while one is
 * running is only recorded in scheduled. scheduleSave() marks a save pending and posts saveTask to
 * the main-thread handler, which serializes data and passes it to FileUtils.save with a
 * DataSaveCallback. readData and writeData stack RawStreamCodec and OuterStreamCodec around the
 * file streams, and both codecs take their settings from a native config blob when the class
 * loads.
 */
package com.ucweb.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ucweb.base.DebugUtils;
import com.ucweb.base.event.observer.ChangeObserver;
import com.ucweb.base.util.FileUtils;
import com.ucweb.base.util.LoadTask;
import com.ucweb.base.util.ReflectUtils;
import com.ucweb.data.codec.CodecWriter;
import com.ucweb.data.codec.OuterStreamCodec;
import com.ucweb.data.codec.RawStreamCodec;
import com.ucweb.data.serializer.DefaultSerializer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PersistentData<T extends SerializableData> extends LoadableData
{
    /**
     * Type handed to the loaders so that they can deserialize the file into the right subclass.
     */
    final Class<T> dataClass;
    /**
     * Set when load() is called while a load is still running, so the extra request is recorded
     * rather than started.
     */
    AtomicBoolean scheduled;
    protected T data;
    private DataLoadCallback loader;
    private ChangeObserver observer;
    DataSaveCallback saver;
    boolean loading;
    /**
     * True from scheduleSave() until saveTask has handed the data to FileUtils.save; while it is
     * set, further scheduleSave() calls do nothing.
     */
    boolean pending;
    boolean posted;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bit 0x1 makes load() pass the relative path to FileUtils.load, bit 0x2 is what
     * isLoadFlagSet() reports, and bit 0x4 becomes the boolean argument of FileUtils.save.
     */
    int flags;

    // Serializer and stream codecs are configured from the native config blob
    static
    {
        SerializableData.setSerializer(DefaultSerializer.INSTANCE);
        try
        {
            // Both codecs read their settings from this one stream in turn, so RawStreamCodec must
            // read before OuterStreamCodec or each would parse the other's bytes.
            byte[] configInfo = nativeGetConfigInfo();
            DataInputStream is = new DataInputStream(new ByteArrayInputStream(configInfo));
            RawStreamCodec.loadConfig(is);
            OuterStreamCodec.loadConfig(is);
            is.close();
        }
        catch (Exception e)
        {
            // A failure is only reported, so class loading goes on.
            DebugUtils.handleException(e);
        }
    }

    private final Runnable saveTask = new Runnable() {
        public final void run() {
            if (PersistentData.this.saver == null) {
                // Created on the first save and reused for every later one.
                PersistentData.this.saver = new DataSaveCallback(PersistentData.this, (byte)0);
            }
            PersistentData.onBeforeSave();
            String file = FileUtils.joinPath(new String[] { FileUtils.dataDir, PersistentData.this.getFilePath() });
            // data.serialize() runs when the task runs, not when the save was scheduled, so later
            // changes to data are still written.
            FileUtils.save(file, (PersistentData.this.flags & 0x4) != 0, 
                    PersistentData.this.saver, new Object[] { PersistentData.this.data.serialize() });
            // Cleared after the hand-off, so the next scheduleSave() can mark a new save.
            PersistentData.this.pending = false;
        }

    };

    protected PersistentData(Class<T> cls)
    {
        dataClass = cls;
        scheduled = new AtomicBoolean();
        loading = false;
        pending = false;
        posted = false;
    }

    private static native byte[] nativeGetConfigInfo();

    public final T getData()
    {
        return data;
    }

    @Override
    public final void load()
    {
        if (loading)
        {
            // A second read is not started while one is running.
            scheduled.set(true);
        }
        else
        {
            loading = true;
            if (loader == null)
            {
                loader = new DataLoadCallback(this, (byte)0);
            }
            // With bit 0x1 the path is passed as is; otherwise it is joined under
            // FileUtils.dataDir, and the LoadTask gets the full path as parameter 1 and the
            // relative path as parameter 2.
            if ((flags & 0x1) != 0)
            {
                String filePath = getFilePath();
                FileUtils.load(filePath, loader, dataClass);
            }
            else
            {
                String fullPath = FileUtils.joinPath(new String[] { FileUtils.dataDir, getFilePath() });
                (new LoadTask<>(loader)).setParam(1, fullPath).setParam(2, getFilePath()).execute(dataClass);
            }
        }
    }

    /**
     * The default null adds no suffix; subclasses return values that keep several files of one
     * type apart.
     */
    protected String[] getKeySuffixes() {
        return null;
    }

    // Path comes from the DataFile annotation, followed by any non-empty key suffixes
    private String getFilePath()
    {
        String str = null;
        Annotation[] annotations = getClass().getAnnotations();
        int length = annotations.length;
        int i = 0;
        while (i < length)
        {
            Annotation annotation = annotations[i];
            // The annotation is found by its simple name, and dir and name are read by reflection.
            // For example, dir "d", name "n" and suffixes {"a", "", "b"} give joinPath("d", "n")
            // followed by "_a_b", because empty suffixes are skipped.
            if (annotation.annotationType().getSimpleName().equals("DataFile"))
            {
                String dir = (String)ReflectUtils.invoke(annotation, "dir", new Object[0]);
                String name = (String)ReflectUtils.invoke(annotation, "name", new Object[0]);
                str = FileUtils.joinPath(new String[] { dir, name });
                break;
            }
            else
            {
                i++;
            }
        }
        boolean isEmpty = TextUtils.isEmpty(str);
        DebugUtils.assertTrue(!isEmpty, "");
        String[] keySuffixes = getKeySuffixes();
        if (keySuffixes != null) {
            for (String keySuffix : keySuffixes)
            {
                if (!TextUtils.isEmpty(keySuffix))
                {
                    str = new StringBuilder(String.valueOf(str)).append("_").append(keySuffix).toString();
                }
            }
        }
        return str;
    }

    protected static void onBeforeSave()
    {
    }

    public final void setDirtyFlag()
    {
        flags |= 1;
    }

    public final void scheduleSave()
    {
        isLoadFlagSet();
        // Saves only data that has loaded, and only one save can be pending at a time.
        if (isLoaded() && !pending)
        {
            pending = true;
            // saveTask is posted only while posted is false.
            if (!posted)
            {
                posted = true;
                mainHandler.post(saveTask);
            }
        }
    }

    /**
     * Posts saveTask again if a save is still pending, then tells the observer, if one is set,
     * that a flush happened.
     */
    protected final void flush()
    {
        if (pending)
        {
            mainHandler.post(saveTask);
        }
        if (observer != null)
            observer.onFlush();
    }

    public final boolean isLoadFlagSet() {
        return (flags & 0x2) != 0;
    }

    static <T extends SerializableData> T readData(InputStream is, Type type) {
        T data = null;
        // Read path: file bytes go through RawStreamCodec and then OuterStreamCodec, the reverse
        // of the order in which writeData encodes them.
        InputStream in = OuterStreamCodec.wrapInput(RawStreamCodec.wrapInput(is));
        try
        {
            Reader reader = new InputStreamReader(in);
            // Any Throwable, from decoding or from deserializing, makes the result null.
            data = (T) SerializableData.deserialize(reader, type);
            reader.close();
        }
        catch (Throwable t)
        {
            // unreadable data yields null
            data = null;
        }
        return data;
    }

    static void writeData(OutputStream os, Object content) {
        // Written text goes first through OuterStreamCodec and then through RawStreamCodec on its
        // way to os.
        OutputStream out = OuterStreamCodec.wrapOutput(RawStreamCodec.wrapOutput(os));
        Writer writer = new CodecWriter(new OutputStreamWriter(out));
        try
        {
            // content must be a String; a ClassCastException is not caught here, but the finally
            // block still closes the writer.
            writer.write((String) content);
        }
        catch (IOException e)
        {
            // write failures are ignored
        }
        finally
        {
            try
            {
                // Closing flushes the whole codec chain to os; an error here is ignored.
                writer.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}

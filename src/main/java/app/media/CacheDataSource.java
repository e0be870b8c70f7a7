/*
 * Exposes a cache-backed stream to Android's media framework by passing each size and read request
 * to a SessionLevelTracker built for one source. Instances made through create are kept in a
 * shared static map keyed by source.Yy() and removed again on close. The size is looked up once
 * and then cached.
 */
package app.media;

import android.content.Context;
import android.media.MediaDataSource;
import android.text.TextUtils;

import com.bykv.vk.openvk.Kjv.Kjv.Kjv.GNk.GNk;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.cache.SessionLevelTracker;
import app.cache.CacheReader;

public class CacheDataSource extends MediaDataSource {

    private final Context context;
    private final GNk source;
    private final CacheReader reader;

    // -2147483648L marks a size that has not been resolved yet
    private long cachedSize = -2147483648L;

    /**
     * Live data sources, one per source.Yy() key; a second create with the same key replaces the
     * earlier entry.
     */
    public static final ConcurrentHashMap<String, CacheDataSource> instances = new ConcurrentHashMap<>();

    public static CacheDataSource create(Context context, GNk source) {
        CacheDataSource dataSource = new CacheDataSource(context, source);
        instances.put(source.Yy(), dataSource);
        return dataSource;
    }

    public CacheDataSource(Context context, GNk source) {
        this.context = context;
        this.source = source;
        this.reader = new SessionLevelTracker(context, source);
    }

    @Override
    public void close() throws IOException {
        // close calls source.Ff() and discards the result before it releases the reader and drops
        // the registry entry.
        source.Ff();
        if (reader != null) reader.release();
        instances.remove(source.Yy());
    }

    @Override
    public long getSize() throws IOException {
        if (cachedSize == -2147483648L) {
            // Returns -1 without caching, so a later call looks up the size again once the context
            // and the source.Ff() value are available.
            if (context == null || TextUtils.isEmpty(source.Ff())) return -1;
            cachedSize = reader.getTotalSize();
        }
        return cachedSize;
    }

    public GNk getSource() {
        return source;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Passes the read to the reader and returns its count unchanged.
        int len = reader.read(position, buffer, offset, size);
        int sourceCount = buffer.length;
        Objects.toString(Thread.currentThread());
        return len;
    }
}

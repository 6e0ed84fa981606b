/*
 * Stand-in for the seeyo data cache library (seeyo.datacache), which the app uses as its image
 * cache. This stand-in hands the work on to Universal Image Loader 1.9.5.
 */
package seeyo.datacache;

import java.io.File;

/**
 * Settings for DataCacheManager.init. Sizes are in megabytes, the expiry age in minutes.
 */
public class DataCacheConfiguration {
    final File diskCacheDir;
    final int diskCachePolicy;
    final int maxDiskCacheSize;
    final int memoryCacheSize;
    final int expireAge;
    final int threadPoolSize;
    final int threadPriority;

    private DataCacheConfiguration(Builder builder) {
        diskCacheDir = builder.diskCacheDir;
        diskCachePolicy = builder.diskCachePolicy;
        maxDiskCacheSize = builder.maxDiskCacheSize;
        memoryCacheSize = builder.memoryCacheSize;
        expireAge = builder.expireAge;
        threadPoolSize = builder.threadPoolSize;
        threadPriority = builder.threadPriority;
    }

    public static class Builder {
        private File diskCacheDir;
        private int diskCachePolicy;
        private int maxDiskCacheSize;
        private int memoryCacheSize;
        private int expireAge;
        private int threadPoolSize;
        private int threadPriority;

        /**
         * Folder the images are cached in.
         */
        public Builder diskCacheDir(File dir) {
            diskCacheDir = dir;
            return this;
        }

        /**
         * With policy 2 (polling), a cached file older than expireAge is fetched again; with any
         * other value files are kept until the size limit pushes them out.
         */
        public Builder diskCachePolicy(int policy) {
            diskCachePolicy = policy;
            return this;
        }

        /**
         * Upper limit of the disk cache in MB; the least recently used files go first.
         */
        public Builder maxDiskCacheSize(int sizeMb) {
            maxDiskCacheSize = sizeMb;
            return this;
        }

        /**
         * Accepted for the callers' settings but without effect: the disk cache here has a single
         * limit, maxDiskCacheSize.
         */
        public Builder diskCacheSize(int sizeMb) {
            return this;
        }

        /**
         * Memory cache size in MB.
         */
        public Builder memoryCacheSize(int sizeMb) {
            memoryCacheSize = sizeMb;
            return this;
        }

        /**
         * Age in minutes after which a cached file is fetched again under the polling policy.
         */
        public Builder expireAge(int minutes) {
            expireAge = minutes;
            return this;
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = size;
            return this;
        }

        /**
         * Thread priority of the loading threads, 1 (lowest) to 10.
         */
        public Builder threadPriority(int priority) {
            threadPriority = priority;
            return this;
        }

        public DataCacheConfiguration build() {
            return new DataCacheConfiguration(this);
        }
    }
}

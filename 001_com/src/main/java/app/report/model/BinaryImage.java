/*
 * Holds an immutable image record of a base address, a size, a uuid and an optional path, and can
 * only be created through the nested builder because its constructor is private. The builder
 * tracks the two long fields with a bit mask, since a primitive default of zero cannot show
 * whether a setter ran, and it rejects a null uuid at its setter. equals and hashCode compare by
 * value against any Image, so an instance of another Image subclass with equal getters compares
 * equal.
 */
package app.report.model;

import com.lanririo.dc;

final class BinaryImage extends Report.Application.Thread.Details.Trace.Image {
    private final long baseAddress;
    private final long size;
    private final String uuid;
    private final String path;

    @Override
    public final long getBaseAddress() {
        return baseAddress;
    }

    @Override
    public final String getUuid() {
        return uuid;
    }

    @Override
    public final long getSize() {
        return size;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if ((o instanceof Report.Application.Thread.Details.Trace.Image)) {
            Report.Application.Thread.Details.Trace.Image other = (Report.Application.Thread.Details.Trace.Image) o;
            // Path is the only field allowed to be null, so it alone needs a null-aware
            // comparison; uuid is non-null because the builder checks it.
            if (baseAddress == other.getBaseAddress() && size == other.getSize() && uuid.equals(other.getUuid()) && (path == null ? other.getPath() == null : path.equals(other.getPath()))) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final int hashCode() {
        // Each long is folded into an int by XORing its high and low halves, and the fields are
        // then chained by XOR and multiplication by 1000003. For example, baseAddress 0x100000002
        // has high half 1 and low half 2, so it folds to 1 ^ 2 = 3. A null path contributes 0,
        // which keeps the hash consistent with the null-aware equals.
        long j = baseAddress;
        int i2 = (int) ((j >>> 32) ^ j);
        j = size;
        int hashCode = (((((i2 ^ 1000003) * 1000003) ^ ((int) ((j >>> 32) ^ j))) * 1000003) ^ uuid.hashCode()) * 1000003;
        return hashCode ^ (path == null ? 0 : path.hashCode());
    }

    @Override
    public final String toString() {
        return new StringBuilder(dc.Ɍ_ǌȓ(-301928608)).append(baseAddress).append(dc.Ɏɒƌɍ(1589015476)).append(size).append(dc.ȍɎˏ̏(-1670053675)).append(uuid).append(dc.Ɏɒƌɍ(1589438332)).append(path).append(dc.Ɍ_ǌȓ(-301162472)).toString();
    }

    private BinaryImage(long baseAddress, long size, String uuid, String path) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.uuid = uuid;
        this.path = path;
    }

    static final class AutoValue_Report_Application_Thread_Stacktrace_BinaryImage extends Builder {
        private long baseAddress;
        private long size;
        private String uuid;
        private String path;
        // bit 0: base address set, bit 1: size set
        private byte $initBits;

        @Override
        public final Builder setBaseAddress(long baseAddress) {
            this.baseAddress = baseAddress;
            // OR keeps the size bit if it is already set, so the setters can be called in either
            // order.
            $initBits = (byte) (1 | $initBits);
            return this;
        }

        @Override
        public final Builder setUuid(String uuid) {
            if (uuid == null) {
                throw new NullPointerException(dc.ʒˍɒȎ(-568534457));
            }
            this.uuid = uuid;
            return this;
        }

        @Override
        public final Builder setSize(long size) {
            this.size = size;
            $initBits = (byte) (2 | $initBits);
            return this;
        }

        @Override
        public final Builder setPath(String path) {
            this.path = path;
            return this;
        }

        @Override
        public final Report.Application.Thread.Details.Trace.Image build() {
            // Both bits must be set, giving 3, and uuid must be present; setting the same field
            // twice leaves the mask unchanged.
            if ($initBits == (byte) 3) {
                if (uuid != null) {
                    return new BinaryImage(baseAddress, size, uuid, path);
                }
            }
            // On failure the builder collects one entry per missing property and throws a single
            // IllegalStateException, so the caller sees every gap in one message.
            StringBuilder stringBuilder = new StringBuilder();
            if (($initBits & 1) == 0) {
                stringBuilder.append(" baseAddress");
            }
            if (($initBits & 2) == 0) {
                stringBuilder.append(dc.Ɍ_ǌȓ(-301928904));
            }
            if (uuid == null) {
                stringBuilder.append(dc.Ɍ_ǌȓ(-301928720));
            }
            throw new IllegalStateException(new StringBuilder(dc._͎̒__(2096311163)).append(stringBuilder).toString());
        }

        AutoValue_Report_Application_Thread_Stacktrace_BinaryImage() {
        }
    }
}

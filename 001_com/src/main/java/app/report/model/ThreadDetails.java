/*
 * Holds immutable details of a thread: a required Trace as the exception, an int importance, and
 * optional frames, threads, crashed flag, signal state and binaries. The nested builder accepts
 * null for every optional field, rejects a null exception at its setter, and uses a bit mask to
 * require that importance was set. toBuilder copies an existing instance into a new builder with
 * the mask already set, so a caller can change a few fields and build again without repeating the
 * rest. equals and hashCode compare by value against any Details.
 */
package app.report.model;

import com.lanririo.dc;

import java.util.List;

final class ThreadDetails extends Report.Application.Thread.Details {
    private final Trace exception;
    private final List frames;
    private final List threads;
    private final Boolean crashed;
    private final SignalState signal;
    private final List binaries;
    private final int importance;

    @Override
    public final List getFrames() {
        return frames;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if ((o instanceof Report.Application.Thread.Details)) {
            Report.Application.Thread.Details other = (Report.Application.Thread.Details) o;
            // exception is the only reference field the builder requires, so it alone is compared
            // without a null check. crashed is a Boolean, so null, true and false are three
            // distinct states.
            if (exception.equals(other.getException()) && (frames == null ? other.getFrames() == null : frames.equals(other.getFrames())) && (threads == null ? other.getThreads() == null : threads.equals(other.getThreads())) && (crashed == null ? other.getCrashed() == null : crashed.equals(other.getCrashed())) && (signal == null ? other.getSignal() == null : signal.equals(other.getSignal())) && (binaries == null ? other.getBinaries() == null : binaries.equals(other.getBinaries())) && importance == other.getImportance()) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final Trace getException() {
        return exception;
    }

    @Override
    public final List getThreads() {
        return threads;
    }

    @Override
    public final int getImportance() {
        return importance;
    }

    @Override
    public final int hashCode() {
        // Chains all seven fields in declaration order by XOR and then multiplication by 1000003.
        // Each nullable field contributes 0 when null, and importance is XORed in last.
        int i = (exception.hashCode() ^ 1000003) * 1000003;
        int i2 = (i ^ (frames == null ? 0 : frames.hashCode())) * 1000003;
        int i3 = (i2 ^ (threads == null ? 0 : threads.hashCode())) * 1000003;
        int i4 = (i3 ^ (crashed == null ? 0 : crashed.hashCode())) * 1000003;
        int i5 = (i4 ^ (signal == null ? 0 : signal.hashCode())) * 1000003;
        return (i5 ^ (binaries == null ? 0 : binaries.hashCode())) * 1000003 ^ importance;
    }

    /**
     * Returns a new builder on each call, so changes made through it leave this instance
     * untouched. The list fields are passed to it by reference, not copied.
     */
    @Override
    public final Builder toBuilder() {
        return new AutoValue_Report_Application_Thread_ThreadDetails(this);
    }

    @Override
    public final String toString() {
        return new StringBuilder(dc._͎̒__(2097127147)).append(exception).append(dc.Ɏɒƌɍ(1588708340)).append(frames).append(dc._͎̒__(2097127299)).append(threads).append(dc.Ɍ_ǌȓ(-301930112)).append(crashed).append(dc.ȍɎˏ̏(-1669831075)).append(signal).append(dc.Ɏɒƌɍ(1589420300)).append(binaries).append(dc.ȍɎˏ̏(-1670052515)).append(importance).append(dc.Ɍ_ǌȓ(-301162472)).toString();
    }

    private ThreadDetails(Trace exception, List frames, List threads, Boolean crashed, SignalState signal, List binaries, int importance) {
        this.exception = exception;
        this.frames = frames;
        this.threads = threads;
        this.crashed = crashed;
        this.signal = signal;
        this.binaries = binaries;
        this.importance = importance;
    }

    @Override
    public final List getBinaries() {
        return binaries;
    }

    @Override
    public final Boolean getCrashed() {
        return crashed;
    }

    @Override
    public final SignalState getSignal() {
        return signal;
    }

    static final class AutoValue_Report_Application_Thread_ThreadDetails extends Builder {
        private Trace exception;
        private List frames;
        // bit 0 is set once the importance has been assigned
        private byte $initBits;
        private List threads;
        private Boolean crashed;
        private SignalState signal;
        private List binaries;
        private int importance;

        @Override
        public final Builder setBinaries(List binaries) {
            this.binaries = binaries;
            return this;
        }

        /**
         * Null is allowed and is kept distinct from false in equals and hashCode.
         */
        @Override
        public final Builder setCrashed(Boolean bool) {
            crashed = bool;
            return this;
        }

        @Override
        public final Builder setSignal(SignalState signalState) {
            signal = signalState;
            return this;
        }

        @Override
        public final Builder setFrames(List frames) {
            this.frames = frames;
            return this;
        }

        @Override
        public final Builder setException(Trace trace) {
            if (trace == null) {
                throw new NullPointerException(dc.ȍɎˏ̏(-1670051659));
            }
            exception = trace;
            return this;
        }

        @Override
        public final Builder setThreads(List threads) {
            this.threads = threads;
            return this;
        }

        @Override
        public final Builder setImportance(int importance) {
            this.importance = importance;
            $initBits = (byte) ($initBits | 1);
            return this;
        }

        @Override
        public final Report.Application.Thread.Details build() {
            // Only importance is tracked in the mask, so a mask of 1 plus a non-null exception is
            // all build needs; the optional fields go through as set.
            if ($initBits == 1) {
                if (exception != null) {
                    return new ThreadDetails(exception, frames, threads, crashed, signal, binaries, importance);
                }
            }
            // Appends an entry for each missing required property, exception and then importance,
            // before throwing one IllegalStateException.
            StringBuilder stringBuilder = new StringBuilder();
            if (exception == null) {
                stringBuilder.append(dc.Ɍ_ǌȓ(-301930800));
            }
            if (($initBits & 1) == 0) {
                stringBuilder.append(dc.ȍɎˏ̏(-1670051787));
            }
            throw new IllegalStateException(new StringBuilder(dc._͎̒__(2096311163)).append(stringBuilder).toString());
        }

        AutoValue_Report_Application_Thread_ThreadDetails() {
        }

        /**
         * Copies every field from the given details, including nulls in optional fields, and marks
         * importance as set because getImportance always yields an int.
         */
        private AutoValue_Report_Application_Thread_ThreadDetails(Report.Application.Thread.Details details) {
            exception = details.getException();
            frames = details.getFrames();
            threads = details.getThreads();
            crashed = details.getCrashed();
            signal = details.getSignal();
            binaries = details.getBinaries();
            importance = details.getImportance();
            // Setting the mask here lets build succeed straight away; the copied exception is not
            // checked for null until build runs.
            $initBits = (byte) 1;
        }
    }
}

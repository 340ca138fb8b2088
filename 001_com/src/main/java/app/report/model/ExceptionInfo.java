/*
 * Holds an immutable failure record: a required name and frame list, an optional reason, an
 * optional nested cause of the same Failure type, and an int importance. Because cause is itself a
 * Failure, records can chain, and equals, hashCode and toString each recurse through that chain.
 * Instances come only from the nested builder. It rejects a null name or null frames at their
 * setters, and it refuses to build until importance has been set, since a default of zero could
 * not be told apart from an explicit zero.
 */
package app.report.model;

import com.lanririo.dc;

import java.util.List;

final class ExceptionInfo extends Report.Application.Thread.Details.Trace.Failure {
    private final String name;
    private final String reason;
    private final List frames;
    private final Report.Application.Thread.Details.Trace.Failure cause;
    private final int importance;

    @Override
    public final String toString() {
        return new StringBuilder(dc.ʍȍ͏͔(-176442439)).append(name).append(dc.Ɍ_ǌȓ(-301928048)).append(reason).append(dc.ȍɎˏ̏(-1670046451)).append(frames).append(dc.Ɏɒƌɍ(1588713892)).append(cause).append(dc._͎̒__(2097120275)).append(importance).append(dc.Ɍ_ǌȓ(-301162472)).toString();
    }

    private ExceptionInfo(String name, String reason, List frames, Report.Application.Thread.Details.Trace.Failure cause, int importance) {
        this.name = name;
        this.reason = reason;
        this.frames = frames;
        this.cause = cause;
        this.importance = importance;
    }

    @Override
    public final Report.Application.Thread.Details.Trace.Failure getCause() {
        return cause;
    }

    @Override
    public final List getFrames() {
        return frames;
    }

    @Override
    public final int getImportance() {
        return importance;
    }

    @Override
    public final String getReason() {
        return reason;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if ((o instanceof Report.Application.Thread.Details.Trace.Failure)) {
            Report.Application.Thread.Details.Trace.Failure other = (Report.Application.Thread.Details.Trace.Failure) o;
            // name and frames are non-null because the builder checks them, so only reason and
            // cause need null-aware comparison; comparing cause recurses down the chain.
            if (name.equals(other.getName()) && (reason == null ? other.getReason() == null : reason.equals(other.getReason())) && frames.equals(other.getFrames()) && (cause == null ? other.getCause() == null : cause.equals(other.getCause())) && importance == other.getImportance()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int hashCode() {
        // Fields are combined in declaration order by XOR and then multiplication by 1000003. A
        // null reason or cause contributes 0, so the hash agrees with equals; importance is XORed
        // in last, with no final multiplication.
        int i4 = ((name.hashCode() ^ 1000003) * 1000003) ^ (reason == null ? 0 : reason.hashCode());
        int i5 = ((i4 * 1000003) ^ frames.hashCode()) * 1000003;
        return ((i5 ^ (cause == null ? 0 : cause.hashCode())) * 1000003) ^ importance;
    }

    static final class AutoValue_Report_Application_Thread_Stacktrace_ExceptionInfo extends Builder {
        private String name;
        private String reason;
        private List frames;
        private Report.Application.Thread.Details.Trace.Failure cause;
        private int importance;
        // bit 0 is set once the importance has been assigned
        private byte $initBits;

        /**
         * Null is accepted because cause is optional and build does not check it.
         */
        @Override
        public final Builder setCause(Report.Application.Thread.Details.Trace.Failure failure) {
            cause = failure;
            return this;
        }

        @Override
        public final Builder setFrames(List frames) {
            if (frames == null) {
                throw new NullPointerException(dc.Ɏɒƌɍ(1588714436));
            }
            this.frames = frames;
            return this;
        }

        /**
         * Any int, including zero or a negative value, counts as set once this runs.
         */
        @Override
        public final Builder setImportance(int importance) {
            this.importance = importance;
            $initBits = (byte) (1 | $initBits);
            return this;
        }

        @Override
        public final Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        @Override
        public final Builder setName(String name) {
            if (name == null) {
                throw new NullPointerException(dc._͎̒__(2097124347));
            }
            this.name = name;
            return this;
        }

        @Override
        public final Report.Application.Thread.Details.Trace.Failure build() {
            // Importance must have been set, and name and frames must be present; reason and cause
            // may stay null.
            if ($initBits == (byte) 1) {
                if (name != null) {
                    if (frames != null) {
                        return new ExceptionInfo(name, reason, frames, cause, importance);
                    }
                }
            }
            // Appends an entry for each missing required property, then throws one
            // IllegalStateException that lists them all.
            StringBuilder stringBuilder = new StringBuilder();
            if (name == null) {
                stringBuilder.append(dc.ʒˍɒȎ(-568535289));
            }
            if (frames == null) {
                stringBuilder.append(dc.ˑȑ̑Ǝ(1841834950));
            }
            if (($initBits & 1) == 0) {
                stringBuilder.append(dc.ˑȑ̑Ǝ(1841834910));
            }
            throw new IllegalStateException(new StringBuilder(dc._͎̒__(2096311163)).append(stringBuilder).toString());
        }

        AutoValue_Report_Application_Thread_Stacktrace_ExceptionInfo() {
        }
    }
}

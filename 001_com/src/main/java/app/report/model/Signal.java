/*
 * Holds an immutable signal entry made of a name, an int code and a list of codes, all required.
 * The nested builder rejects a null name or null codes at their setters and tracks code with a bit
 * mask, since its zero default cannot show whether it was set. build returns a Signal only when
 * all three are present, and equals and hashCode work by value against any SignalEntry.
 */
package app.report.model;

import com.lanririo.dc;

import java.util.List;

final class Signal extends Report.Application.Thread.Details.Trace.SignalEntry {
    private final String name;
    private final int code;
    private final List codes;

    @Override
    public final List getCodes() {
        return codes;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if ((o instanceof Report.Application.Thread.Details.Trace.SignalEntry)) {
            Report.Application.Thread.Details.Trace.SignalEntry other = (Report.Application.Thread.Details.Trace.SignalEntry) o;
            // All three fields are non-null once built, so no null checks are needed; list
            // equality compares elements one by one, in order.
            if (name.equals(other.getName()) && code == other.getCode() && codes.equals(other.getCodes())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int getCode() {
        return code;
    }

    @Override
    public final int hashCode() {
        // Mixes name, code and codes, in that order, by XOR and multiplication by 1000003. The
        // products overflow and wrap within int, which still gives equal objects equal hashes.
        return ((((name.hashCode() ^ 1000003) * 1000003) ^ code) * 1000003) ^ codes.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder(dc.Ɍ_ǌȓ(-301926960)).append(name).append(dc.ˑȑ̑Ǝ(1841645638)).append(code).append(dc.ȍɎˏ̏(-1670046451)).append(codes).append(dc.Ɍ_ǌȓ(-301162472)).toString();
    }

    private Signal(String name, int code, List codes) {
        this.name = name;
        this.code = code;
        this.codes = codes;
    }

    @Override
    public final String getName() {
        return name;
    }

    static final class AutoValue_Report_Application_Thread_Stacktrace_Signal extends Builder {
        private String name;
        private int code;
        private List codes;
        // bit 0 is set once the code has been assigned
        private byte $initBits;

        @Override
        public final Builder setCodes(List codes) {
            if (codes == null) {
                throw new NullPointerException(dc.Ɏɒƌɍ(1588714436));
            }
            this.codes = codes;
            return this;
        }

        @Override
        public final Builder setCode(int code) {
            this.code = code;
            $initBits = (byte) (1 | $initBits);
            return this;
        }

        @Override
        public final Builder setName(String name) {
            if (name == null) {
                throw new NullPointerException(dc.ʒˍɒȎ(-568534457));
            }
            this.name = name;
            return this;
        }

        @Override
        public final Report.Application.Thread.Details.Trace.SignalEntry build() {
            // The code bit must be set and name and codes must be present; an empty codes list
            // passes.
            if ($initBits == (byte) 1) {
                if (name != null) {
                    if (codes != null) {
                        return new Signal(name, code, codes);
                    }
                }
            }
            // Builds a list of every missing property before throwing, rather than stopping at the
            // first one.
            StringBuilder stringBuilder = new StringBuilder();
            if (name == null) {
                stringBuilder.append(dc.Ɍ_ǌȓ(-301928720));
            }
            if (($initBits & 1) == 0) {
                stringBuilder.append(dc.ˑȑ̑Ǝ(1841835734));
            }
            if (codes == null) {
                stringBuilder.append(dc.ˑȑ̑Ǝ(1841834950));
            }
            throw new IllegalStateException(new StringBuilder(dc._͎̒__(2096311163)).append(stringBuilder).toString());
        }

        AutoValue_Report_Application_Thread_Stacktrace_Signal() {
        }
    }
}

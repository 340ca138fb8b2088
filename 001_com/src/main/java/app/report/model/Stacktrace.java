/*
 * Holds an immutable trace made of optional frames, an optional Failure, an optional binary, a
 * required Symbol and a required list of registers. Unlike the other builders here, this one has
 * no bit mask, because every field is an object and null alone shows that a field was never set.
 * build checks only symbol and registers; the three optional fields pass through as given, null
 * included. equals and hashCode compare by value against any Trace, and a null in an optional
 * field equals only another null.
 */
package app.report.model;

import com.lanririo.dc;

import java.util.List;

final class Stacktrace extends Report.Application.Thread.Details.Trace {
    private final List frames;
    private final Failure signal;
    private final Report.Binary binary;
    private final Symbol symbol;
    private final List registers;

    @Override
    public final List getFrames() {
        return frames;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Report.Application.Thread.Details.Trace) {
            Report.Application.Thread.Details.Trace other = (Report.Application.Thread.Details.Trace) o;
            // symbol and registers are non-null because the builder checks them, so they are
            // compared directly; the other three fields use null-aware checks.
            if ((frames == null ? other.getFrames() == null : frames.equals(other.getFrames())) && (signal == null ? other.getSignal() == null : signal.equals(other.getSignal())) && (binary == null ? other.getBinary() == null : binary.equals(other.getBinary())) && symbol.equals(other.getSymbol()) && registers.equals(other.getRegisters())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Symbol getSymbol() {
        return symbol;
    }

    @Override
    public final int hashCode() {
        // The chain starts from frames, with null mapped to 0, then mixes in signal, binary,
        // symbol and registers. Each step is an XOR followed by multiplication by 1000003, except
        // the last.
        int i = ((frames == null ? 0 : frames.hashCode()) ^ 1000003) * 1000003;
        int i2 = (i ^ (signal == null ? 0 : signal.hashCode())) * 1000003;
        return ((i2 ^ (binary == null ? 0 : binary.hashCode())) * 1000003 ^ symbol.hashCode()) * 1000003 ^ registers.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder(dc.ȍɎˏ̏(-1670053043)).append(frames).append(dc.Ɏɒƌɍ(1588708908)).append(signal).append(dc.ʒˍɒȎ(-568555473)).append(binary).append(dc._͎̒__(2097126243)).append(symbol).append(dc.Ɍ_ǌȓ(-301929072)).append(registers).append(dc.Ɍ_ǌȓ(-301162472)).toString();
    }

    private Stacktrace(List frames, Failure signal, Report.Binary binary, Symbol symbol, List registers) {
        this.frames = frames;
        this.signal = signal;
        this.binary = binary;
        this.symbol = symbol;
        this.registers = registers;
    }

    @Override
    public final Report.Binary getBinary() {
        return binary;
    }

    @Override
    public final List getRegisters() {
        return registers;
    }

    @Override
    public final Failure getSignal() {
        return signal;
    }

    static final class AutoValue_Report_Application_Thread_Stacktrace extends Builder {
        private List frames;
        private Failure signal;
        private Report.Binary binary;
        private Symbol symbol;
        private List registers;

        @Override
        public final Builder setBinary(Report.Binary binary) {
            this.binary = binary;
            return this;
        }

        @Override
        public final Builder setRegisters(List registers) {
            // A null register list fails here at the setter rather than at build(). An empty list is
            // accepted.
            if (registers == null) {
                throw new NullPointerException(dc._Ɣɓɏ(-1254357374));
            }
            this.registers = registers;
            return this;
        }

        @Override
        public final Builder setSignal(Failure failure) {
            signal = failure;
            return this;
        }

        /**
         * As with registers, a null symbol fails at the setter, so build's null check on symbol
         * only catches the case where this setter was never called.
         */
        @Override
        public final Builder setSymbol(Symbol symbol) {
            if (symbol == null) {
                throw new NullPointerException(dc.ʍȍ͏͔(-176443663));
            }
            this.symbol = symbol;
            return this;
        }

        /**
         * Null frames are accepted here, unlike registers, and both equals and hashCode handle
         * them.
         */
        @Override
        public final Builder setFrames(List frames) {
            this.frames = frames;
            return this;
        }

        @Override
        public final Report.Application.Thread.Details.Trace build() {
            if (symbol != null) {
                if (registers != null) {
                    return new Stacktrace(frames, signal, binary, symbol, registers);
                }
            }
            // Reports all missing required fields together in one IllegalStateException.
            StringBuilder stringBuilder = new StringBuilder();
            if (symbol == null) {
                stringBuilder.append(dc.ˑȑ̑Ǝ(1841836310));
            }
            if (registers == null) {
                stringBuilder.append(dc.ʒˍɒȎ(-568533057));
            }
            throw new IllegalStateException(new StringBuilder(dc._͎̒__(2096311163)).append(stringBuilder).toString());
        }

        AutoValue_Report_Application_Thread_Stacktrace() {
        }
    }
}

/*
 * Holds an immutable symbol made of a required name, a required file and a long address. The
 * nested builder rejects a null name or file at their setters and uses a bit mask for address,
 * since an address of zero could not otherwise be told apart from one never set. build succeeds
 * only when all three are present, and equals and hashCode compare by value against any Symbol.
 */
package app.report.model;

import com.lanririo.dc;

final class SymbolInfo extends Report.Application.Thread.Details.Trace.Symbol {
    private final String name;
    private final String file;
    private final long address;

    @Override
    public final long getAddress() {
        return address;
    }

    @Override
    public final String getFile() {
        return file;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Report.Application.Thread.Details.Trace.Symbol)) {
            return false;
        }
        Report.Application.Thread.Details.Trace.Symbol other = (Report.Application.Thread.Details.Trace.Symbol) o;
        // name and file are non-null once built, so they are compared without null checks.
        if (!(name.equals(other.getName()) && file.equals(other.getFile()) && address == other.getAddress())) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The address is folded to an int by XORing its high and low 32 bits. For example,
        // 0xFFFFFFFF00000000 and 0x00000000FFFFFFFF both fold to 0xFFFFFFFF, which is -1 as an
        // int. Such collisions affect only how evenly hashes spread, not the agreement with
        // equals.
        int i = ((name.hashCode() ^ 1000003) * 1000003 ^ file.hashCode()) * 1000003;
        return i ^ (int) (address ^ (address >>> 32));
    }

    @Override
    public final String toString() {
        return new StringBuilder(dc.Ɏɒƌɍ(1588715356)).append(name).append(dc.ʒˍɒȎ(-568978817)).append(file).append(dc._Ɣɓɏ(-1254352446)).append(address).append(dc.Ɍ_ǌȓ(-301162472)).toString();
    }

    private SymbolInfo(String name, String file, long address) {
        this.name = name;
        this.file = file;
        this.address = address;
    }

    static final class AutoValue_Report_Application_Thread_Stacktrace_SymbolInfo extends Builder {
        private String name;
        private String file;
        private long address;
        // bit 0 is set once the address has been assigned
        private byte $initBits;

        @Override
        public final Builder setAddress(long address) {
            // Any long, including zero, marks the address as set.
            this.address = address;
            $initBits = (byte) (1 | $initBits);
            return this;
        }

        @Override
        public final Builder setFile(String file) {
            if (file == null) {
                throw new NullPointerException(dc._͎̒__(2097119995));
            }
            this.file = file;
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
        public final Report.Application.Thread.Details.Trace.Symbol build() {
            // The address bit must be set, even if the address is zero, and name and file must be
            // present.
            if ($initBits == (byte) 1) {
                if (name != null) {
                    if (file != null) {
                        return new SymbolInfo(name, file, address);
                    }
                }
            }
            // Collects an entry for each missing property before throwing, so one failure reports
            // all of them.
            StringBuilder stringBuilder = new StringBuilder();
            if (name == null) {
                stringBuilder.append(dc.Ɍ_ǌȓ(-301928720));
            }
            if (file == null) {
                stringBuilder.append(dc.ʒˍɒȎ(-568539273));
            }
            if (($initBits & 1) == 0) {
                stringBuilder.append(dc.ȍɎˏ̏(-1670046475));
            }
            throw new IllegalStateException(new StringBuilder(dc._͎̒__(2096311163)).append(stringBuilder).toString());
        }

        AutoValue_Report_Application_Thread_Stacktrace_SymbolInfo() {
        }
    }
}

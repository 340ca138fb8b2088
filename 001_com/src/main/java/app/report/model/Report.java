package app.report.model;

import java.util.List;

/**
 * The crash report model: the abstract value types whose immutable implementations (ThreadDetails,
 * Stacktrace, ExceptionInfo, Signal, SymbolInfo, BinaryImage) live in this package. Each type is
 * made through its builder(), which checks the required properties in build().
 */
public abstract class Report {

    /** A loaded binary that a trace can point at; Trace.Image is the one kind. */
    public abstract static class Binary {
    }

    public abstract static class Application {

        public abstract static class Thread {

            /** One thread's details: its exception trace, frames, threads, crash flag, signal, binaries, importance. */
            public abstract static class Details {

                public static Builder builder() {
                    return new ThreadDetails.AutoValue_Report_Application_Thread_ThreadDetails();
                }

                public abstract Trace getException();

                public abstract List getFrames();

                public abstract List getThreads();

                public abstract Boolean getCrashed();

                public abstract SignalState getSignal();

                public abstract List getBinaries();

                public abstract int getImportance();

                public abstract Builder toBuilder();

                public abstract static class Builder {
                    public abstract Builder setException(Trace trace);

                    public abstract Builder setFrames(List frames);

                    public abstract Builder setThreads(List threads);

                    public abstract Builder setCrashed(Boolean bool);

                    public abstract Builder setSignal(SignalState signalState);

                    public abstract Builder setBinaries(List binaries);

                    public abstract Builder setImportance(int importance);

                    public abstract Details build();
                }

                /** The signal a thread stopped on; Trace.SignalEntry is the one kind. */
                public abstract static class SignalState {
                }

                /** A stack trace: frames, the failure, the binary, the symbol and the registers. */
                public abstract static class Trace {

                    public static Builder builder() {
                        return new Stacktrace.AutoValue_Report_Application_Thread_Stacktrace();
                    }

                    public abstract List getFrames();

                    public abstract Failure getSignal();

                    public abstract Binary getBinary();

                    public abstract Symbol getSymbol();

                    public abstract List getRegisters();

                    public abstract static class Builder {
                        public abstract Builder setFrames(List frames);

                        public abstract Builder setSignal(Failure failure);

                        public abstract Builder setBinary(Binary binary);

                        public abstract Builder setSymbol(Symbol symbol);

                        public abstract Builder setRegisters(List registers);

                        public abstract Trace build();
                    }

                    /** A binary image: base address, size, uuid and an optional path. */
                    public abstract static class Image extends Binary {

                        public static Builder builder() {
                            return new BinaryImage.AutoValue_Report_Application_Thread_Stacktrace_BinaryImage();
                        }

                        public abstract long getBaseAddress();

                        public abstract long getSize();

                        public abstract String getUuid();

                        public abstract String getPath();

                        public abstract static class Builder {
                            public abstract Builder setBaseAddress(long baseAddress);

                            public abstract Builder setSize(long size);

                            public abstract Builder setUuid(String uuid);

                            public abstract Builder setPath(String path);

                            public abstract Image build();
                        }
                    }

                    /** An exception: name, optional reason, frames, optional cause, importance. */
                    public abstract static class Failure {

                        public static Builder builder() {
                            return new ExceptionInfo.AutoValue_Report_Application_Thread_Stacktrace_ExceptionInfo();
                        }

                        public abstract String getName();

                        public abstract String getReason();

                        public abstract List getFrames();

                        public abstract Failure getCause();

                        public abstract int getImportance();

                        public abstract static class Builder {
                            public abstract Builder setName(String name);

                            public abstract Builder setReason(String reason);

                            public abstract Builder setFrames(List frames);

                            public abstract Builder setCause(Failure failure);

                            public abstract Builder setImportance(int importance);

                            public abstract Failure build();
                        }
                    }

                    /** A signal: name, code and codes. */
                    public abstract static class SignalEntry extends SignalState {

                        public static Builder builder() {
                            return new Signal.AutoValue_Report_Application_Thread_Stacktrace_Signal();
                        }

                        public abstract String getName();

                        public abstract int getCode();

                        public abstract List getCodes();

                        public abstract static class Builder {
                            public abstract Builder setName(String name);

                            public abstract Builder setCode(int code);

                            public abstract Builder setCodes(List codes);

                            public abstract SignalEntry build();
                        }
                    }

                    /** A symbol: name, file and address. */
                    public abstract static class Symbol {

                        public static Builder builder() {
                            return new SymbolInfo.AutoValue_Report_Application_Thread_Stacktrace_SymbolInfo();
                        }

                        public abstract String getName();

                        public abstract String getFile();

                        public abstract long getAddress();

                        public abstract static class Builder {
                            public abstract Builder setName(String name);

                            public abstract Builder setFile(String file);

                            public abstract Builder setAddress(long address);

                            public abstract Symbol build();
                        }
                    }
                }
            }
        }
    }
}

package app.report.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import app.report.model.Report.Application.Thread.Details;
import app.report.model.Report.Application.Thread.Details.Trace;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ReportModelTest {

    private static Details crash(Boolean crashed) {
        Trace.Failure cause = Trace.Failure.builder().setName("IOException").setFrames(Collections.emptyList()).setImportance(0).build();
        Trace.Failure failure = Trace.Failure.builder().setName("IllegalStateException").setReason("boom")
                .setFrames(Arrays.asList("a", "b")).setCause(cause).setImportance(4).build();
        Trace.Symbol symbol = Trace.Symbol.builder().setName("main").setFile("libgame.so").setAddress(0x1000L).build();
        Trace.Image image = Trace.Image.builder().setBaseAddress(0x7f00000000L).setSize(4096).setUuid("u-1").build();
        Trace trace = Trace.builder().setSignal(failure).setBinary(image).setSymbol(symbol).setRegisters(Arrays.asList(1L, 2L)).build();
        Trace.SignalEntry signal = Trace.SignalEntry.builder().setName("SIGSEGV").setCode(11).setCodes(Collections.singletonList(1)).build();
        return Details.builder().setException(trace).setSignal(signal).setBinaries(Collections.singletonList(image))
                .setCrashed(crashed).setImportance(4).build();
    }

    @Test
    public void reportsBuiltAlikeAreEqualAndToBuilderCopies() {
        Details details = crash(true);
        assertEquals(crash(true), details);
        assertEquals(crash(true).hashCode(), details.hashCode());
        assertEquals(details, details.toBuilder().build());
        // a crashed flag left unset is not equal to false
        assertNotEquals(crash(null), crash(false));
        assertNotEquals(details, details.toBuilder().setImportance(3).build());
    }

    @Test
    public void buildRequiresEveryRequiredPropertyAndTakesZeroAsSet() {
        // a primitive set to 0 counts as set; one never set fails, as does setting only one of two
        assertEquals(0L, Trace.Symbol.builder().setName("f").setFile("x.so").setAddress(0).build().getAddress());
        assertThrows(IllegalStateException.class, () -> Trace.Symbol.builder().setName("f").setFile("x.so").build());
        assertThrows(IllegalStateException.class,
                () -> Trace.Image.builder().setBaseAddress(1).setBaseAddress(2).setUuid("u").build());
        assertThrows(IllegalStateException.class, () -> Details.builder().setImportance(1).build());
        // a required reference is refused at its setter
        assertThrows(NullPointerException.class, () -> Trace.Failure.builder().setFrames(null));
        assertThrows(NullPointerException.class, () -> Trace.builder().setRegisters(null));
    }
}

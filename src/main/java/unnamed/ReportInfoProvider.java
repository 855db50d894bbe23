/*
 * Supplies the texts and the owner component an error report needs; createReport builds the report
 * for one throwable.
 */
package unnamed;

import java.awt.Component;

/** What an error report tells about the program and where it shows. */
public interface ReportInfoProvider {
    String getDetails();

    String getVersion();

    String getBuild();

    String getRelease();

    String getUrl();

    String getHeader();

    Component getParentComponent();

    String getSummary();

    ErrorReport createReport(Throwable error);
}

package unnamed;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import solsavo.FileData;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.DateTestType;
import solsavo.tool.DirType;
import solsavo.tool.ExecType;
import solsavo.tool.Highlightable;
import solsavo.tool.LocData;
import solsavo.tool.OutputListener;
import solsavo.tool.PostExecAction;

/**
 * Provides information about the project context that a tool action runs in.
 */
public class ProjectActionContext implements ActionContext, Conditions, ProjectAccess {
  private final FileData activeFile;
  private final List<FileData> projectFiles;
  private final List<FileData> projectTestFiles;
  private List<File> activeClassFiles;
  private List<File> projectClassAndJarFiles;
  private final Project project;
  private final int tabSize;
  private final Charset charset;
  private final Frame dialogParent;

  public ProjectActionContext(FileData activeFile, List<? extends FileData> projectFiles, List<? extends FileData> projectTestFiles, Project project, Frame dialogParent, int tabSize, Charset charset) {
    this.activeFile = activeFile;
    this.projectFiles = projectFiles == null ? null : Collections.unmodifiableList(projectFiles);
    this.projectTestFiles = projectTestFiles == null ? null : Collections.unmodifiableList(projectTestFiles);
    this.project = project;
    this.dialogParent = dialogParent;
    this.tabSize = tabSize;
    this.charset = charset;
  }

  @Override
  public boolean checkDates(final DateTestType dateTestType, final String label, final Collection<? extends File> sourceFiles, final Collection<? extends File> targetFiles) {
    final boolean execError = false;
    final boolean noDateMessage = false;
    final boolean checkClasses = false;
    final boolean showSourcesPane = dateTestType == DateTestType.SOURCES;
    final boolean showTargetsPane = dateTestType == DateTestType.STRICT;
    return BuildUtils.checkDates(null, label, execError, sourceFiles, targetFiles, project, noDateMessage, checkClasses, showSourcesPane, showTargetsPane);
  }
  
  @Override
  public boolean checkDates(final String behavior) {
    return BuildUtils.checkProjectDates(behavior, project);
  }

  @Override
  public boolean checkFutureDates(final String behavior, final Collection<? extends File> targetFiles, final String sourcesPrefix) {
    return BuildUtils.checkFutureDates(targetFiles, sourcesPrefix, null);
  }

  @Override
  public boolean compileProject(final PostExecAction pae, final String behavior) {
    if (project == null) {
      return true;
    }
    if (TextFileWindow.hasUnsavedFiles() && ! TextFileWindow.saveFiles(false)) {
      OptionDialog.showMessage(dialogParent, strings[4]);
      return false;
    }
    final ExecCallback callback = exitData -> pae.execute(this, exitData);
    return BuildUtils.compile(3, project, dialogParent, callback);
  }
  
  @Override
  public void executeCommand(String behavior, ExecType type, String command, String targetFileProperty, String arguments, String workingDirectory, Highlightable hl, PostExecAction pae, OutputListener log, String projectString, DateTestType dateTestType, Collection<? extends File> sourceFiles, Collection<? extends File> targetFiles) {
    final ExecCallback callback;
    if (pae == null) {
      callback = null;
    } else {
      callback = exitData -> pae.execute(this, exitData);
    }
    String activeFileName = null;
    final FileData fileData = getActiveFile();
    if (fileData != null) {
      activeFileName = fileData.getFile().getAbsolutePath();
    }
    ExecUtils.execute(behavior, type, command, arguments, workingDirectory, activeFileName, targetFileProperty, (HighlightSupport) hl, null, project, callback, log, projectString, dateTestType, sourceFiles, targetFiles);
  }

  @Override
  public List<File> getActiveClassFiles() {
    if (activeClassFiles != null) {
      return activeClassFiles;
    }
    final List<File> classFiles = new ArrayList<File>();
    if (activeFile != null) {
      Project.collectClassFiles(activeFile.getFile(), false, false, classFiles, null, getProject());
    }
    activeClassFiles = Collections.unmodifiableList(classFiles);
    return activeClassFiles;
  }

  @Override
  public FileData getActiveFile() {
    return activeFile;
  }

  @Override
  public Charset getCharset() {
    return charset;
  }

  @Override
  public Frame getDialogParent() {
    return dialogParent;
  }

  @Override
  public LocData getLocationData() {
    return new ProjectLocationData(project);
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public List<File> getProjectClassAndJarFiles() {
    if (projectClassAndJarFiles != null) {
      return projectClassAndJarFiles;
    }
    final Project project = getProject();
    if (project != null) {
      projectClassAndJarFiles = Collections.unmodifiableList(project.getClassAndJarFiles());
    }
    if (projectClassAndJarFiles == null) {
      projectClassAndJarFiles = Collections.unmodifiableList(new ArrayList<File>());
    }
    return projectClassAndJarFiles;
  }

  @Override
  public File getProjectDir(final DirType dirType, final boolean projectFirst) {
    if (project != null) {
      final int projectDirId;
      switch (dirType) {
        case SRC: projectDirId = Project.DIR_SOURCES; break;
        case CLASSES: projectDirId = Project.DIR_CLASSES; break;
        case TMP: projectDirId = 96; break;
        case DOC: projectDirId = 97; break;
        case RES: projectDirId = 98; break;
        case TEST: projectDirId = Project.DIR_TESTS; break;
        case BIN: projectDirId = 100; break;
        case HELP: projectDirId = 101; break;
        default: throw new InternalError(strings[3]);
      }
      final File projectDir = projectFirst ? project.getDirWithDefault(projectDirId) : project.getDir(projectDirId);
      if (projectDir != null) {
        return projectDir;
      }
    }
    if (! projectFirst) {
      return null;
    }
    if (activeFile == null) {
      return null;
    }
    if (activeFile.hasLanguage(strings[2])) {
      final String declaredPackage = ProjectFileLocator.findPackageRoot(activeFile.getFile(), charset);
      if (declaredPackage != null) {
        return new File(declaredPackage);
      }
    }
    return activeFile.getFile().getParentFile();
  }

  @Override
  public List<FileData> getProjectFiles() {
    return projectFiles;
  }

  @Override
  public List<FileData> getProjectTestFiles() {
    return projectTestFiles;
  }

  @Override
  public int getTabSize() {
    return tabSize;
  }

  @Override
  public String getTitle() {
    if (project != null) {
      return strings[1] + project.getName();
    } else if (activeFile != null) {
      return strings[0] + activeFile.getFile().getName();
    } else {
      return "";
    }
  }

  @Override
  public boolean isInProject() {
    return project != null;
  }

  @Override
  public boolean prepareExec(ExecType execType, String behaviorName) {
    return ExecUtils.prepareExec(execType, behaviorName);
  }

  private static final String[] strings;

  // Strings are stored in two packed blocks, each part prefixed by its length.
  static {
    final String[] decoded = new String[5];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char partLength = '\u0006';
    int pos = -1;
    int key = 19;
    boolean lastBlock = false;
    while (true) {
      pos++;
      decoded[count++] = decode(key, unmask(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) < length) {
        partLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      length = packed.length();
      partLength = '.';
      pos = -1;
      key = 124;
      lastBlock = true;
    }
    strings = decoded;
  }

  private static char[] unmask(String part) {
    final char[] chars = part.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1a;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:  mask = 11; break;
        case 1:  mask = 38; break;
        case 2:  mask = 54; break;
        case 3:  mask = 122; break;
        case 4:  mask = 121; break;
        case 5:  mask = 21; break;
        default: mask = 26; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}

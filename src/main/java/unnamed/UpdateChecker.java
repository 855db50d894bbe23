package unnamed;

import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

import solsavo.Colors;
import solsavo.tool.SolsaVoDialog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class UpdateChecker {
   private static final int connectTimeout = 5000;
   private static final int readTimeout = 10000;
   private static final long dayMillis = 86400000L;
   private static final long hourMillis = 3600000L;
   private static final long yearMillis = 31536000000L;
   private static final int maxChecksPerDay = 5;
   private static final int maxFailures = 10;
   private static final int timerDelay = 5000;
   private static long lastCheckTime = -1L;
   private static int checkCount = 0;
   private static long nextCheckTime = 0L;
   private static int failureCount = 0;
   private static long retryTime = 0L;
   private static boolean firstRun = true;
   private static final String[] strings;

   /**
    * At the program's start: reads the state of the checks kept in the config folder, checks for
    * announcements if a check is due, and keeps the state for the next start.
    */
   public static void checkAtStart() {
      File state = AppDirectories.getConfigDir() == null ? null : new File(AppDirectories.getConfigDir(), "announcements");
      try {
         if (state != null && state.isFile()) {
            loadState(Files.readString(state.toPath()));
         }
      } catch (IOException e) {
         ErrorLogger.log(state + ": " + ExceptionMessages.messageOf(e));
      }
      checkIfDue();
      try {
         if (state != null) {
            Files.writeString(state.toPath(), describeState());
         }
      } catch (IOException e) {
         ErrorLogger.log(state + ": " + ExceptionMessages.messageOf(e));
      }
   }

   public static void checkIfDue() {
      boolean isFirst = firstRun;
      firstRun = false;
      long now = System.currentTimeMillis();
      if (now >= nextCheckTime) {
         if (!isFirst || lastCheckTime != -1L) {
            if (now - lastCheckTime <= 86400000L) {
               return;
            }
         }

         lastCheckTime = now;
         ++checkCount;
         if (checkCount > 5) {
            fetchUpdateInfo();
         }

      }
   }

   public static void fetchUpdateInfo() {
      long now = System.currentTimeMillis();
      if (failureCount >= 10) {
         if (now <= retryTime) {
            return;
         }

         failureCount = 0;
      }

      String xmlData = HttpFetcher.request(strings[22], strings[8], strings[1], 5000, null, 0, 10000);
      if (xmlData == null) {
         ++failureCount;
         retryTime = now + 3600000L;
      } else {
         Node parseResult = XmlUtils.parseString(xmlData, new String[1]);
         if (parseResult == null) {
            retryTime = now + 86400000L;
         } else {
            Document doc = (Document)parseResult;
            String msg;
            String hidden;
            String footer;
            int nextDays;

            try {
               Element root = XmlUtils.getRootElement(doc, strings[9]);
               nextDays = XmlUtils.getIntegerOrZero(root, strings[6]);
               msg = XmlUtils.getStringOrNull(root, strings[21]);
               hidden = XmlUtils.getStringOrNull(root, strings[4]);
               footer = XmlUtils.getStringOrNull(root, strings[19]);
            } catch (XmlParseException e) {
               retryTime = now + 86400000L;
               return;
            }

            checkCount = 0;
            nextCheckTime = now + (long)nextDays * 86400000L;
            final Timer timer = new Timer(5000, null);
            timer.setRepeats(false);
            // Any input other than mouse movement postpones the dialog.
            AWTEventListener waitForNoInput = (event) -> {
               if (event.getID() != 503) {
                  timer.restart();
               }

            };
            AwtEventHooks.addListener(waitForNoInput, 24L);
            timer.addActionListener((e) -> {
               AwtEventHooks.removeListener(waitForNoInput);
               showUpdateDialog(msg, hidden, footer, nextDays);
            });
            timer.start();
         }
      }
   }

   private static void showUpdateDialog(final String msg, final String hidden, String footer, int nextDays) {
      String intervalText = null;
      ActionRouter aRouter = ActionRouter.getInstance();
      final SolsaVoDialog dialog = new SolsaVoDialog(aRouter, false);
      dialog.setDefaultCloseOperation(2);
      dialog.setDoublePack(true);
      dialog.setAlwaysOnTop(true);
      dialog.setTitle(strings[13]);
      ContentPanel panel = new ContentPanel();
      dialog.getContentPane().add(panel);
      MessageLabel leadLabel = new MessageLabel(msg);
      panel.add(leadLabel, 543);
      final JPanel msgPanel = new MessageLabel(hidden);
      msgPanel.setVisible(false);
      panel.add(msgPanel, 543);
      final JButton moreInfo = new JButton(strings[20]);
      moreInfo.setMargin(new Insets(0, 0, 0, 0));
      moreInfo.setContentAreaFilled(false);
      moreInfo.setBorderPainted(false);
      moreInfo.setBorder(null);
      moreInfo.setOpaque(false);
      moreInfo.addActionListener((event) -> {
         msgPanel.setVisible(true);
         moreInfo.setVisible(false);
         dialog.pack();
      });
      moreInfo.addMouseListener(new UnderlineHoverListener(moreInfo));
      moreInfo.setForeground(ThemeManager.getInstance().getColor(Colors.BG_BLUE));
      panel.add(moreInfo, 32793);
      int approxMonths = nextDays / 30;
      if (approxMonths > 2) {
         intervalText = approxMonths + strings[12];
      } else {
         int approxWeeks = nextDays / 7;
         if (approxWeeks > 2) {
            intervalText = approxWeeks + strings[7];
         } else {
            intervalText = nextDays + strings[15];
         }
      }

      String footerText = footer.replaceAll(strings[16], intervalText);
      MessageLabel tailLabel = new MessageLabel(footerText);
      panel.add(tailLabel, 543);
      String firstButtonText = strings[17];
      String secondButtonText = strings[0];
      ActionListener buttonListener = (event) -> {
         String clicked = ((JButton)event.getSource()).getText();
         if (clicked.startsWith(strings[10])) {
            AnnouncementActions.execute(strings[11], ActionRouter.getInstance());
         }

         dialog.setVisible(false);
      };
      panel.addButtonBar(firstButtonText, secondButtonText, 515, buttonListener);
      panel.finishLayout();
      ActionListener copyAction = (e) -> {
         String fullMessage = msg + strings[3] + hidden + strings[18] + footer;
         StringSelection contents = new StringSelection(fullMessage);
         ClipboardUtil.setClipboardContents(dialog.getToolkit().getSystemClipboard(), contents, contents, true, dialog);
      };
      KeyBindingInstaller.bind(dialog.getRootPane().getInputMap(2), 67, AwtEventHooks.MENU_SHORTCUT_MASK, dialog.getRootPane().getActionMap(), strings[5], copyAction);
      dialog.validate();
      dialog.pack();
      dialog.setLocationRelativeTo(aRouter);
      dialog.setVisible(true);
   }

   public static String describeState() {
      int count = checkCount;
      long last = lastCheckTime;
      long next = nextCheckTime;
      int checkCountSnapshot = count;
      long nextRedirected = last;
      long nextCopy = next;
      return "" + checkCountSnapshot + strings[2] + nextRedirected + strings[14] + nextCopy + "\n";
   }

   public static void loadState(String payload) {
      int length = payload.length();

      for(int pos = 0; pos < length; ++pos) {
         char tag = payload.charAt(pos);
         if (tag == 'a' || tag == 'd' || tag == 'c') {
            ParsedNumber entry = NumberParser.parse(payload, pos + 1);
            if (entry.isInvalid()) {
               return;
            }

            pos = entry.getEndIndex();
            if (tag == 'a') {
               checkCount = entry.intValue();
            } else if (tag == 'c') {
               lastCheckTime = entry.longValue();
            } else {
               nextCheckTime = entry.longValue();
            }
         }

         if (pos >= length || (pos = payload.indexOf(10, pos)) == -1) {
            break;
         }
      }

   }

   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x26);
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;
         switch (pos % 7) {
         case 0:
            mask = 23;
            break;
         case 1:
            mask = 59;
            break;
         case 2:
            mask = 119;
            break;
         case 3:
            mask = 33;
            break;
         case 4:
            mask = 33;
            break;
         case 5:
            mask = 27;
            break;
         default:
            mask = 38;
         }

         chars[pos] = (char)(chars[pos] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }

   // Decodes the string table from two length-prefixed chunk sequences.
   static {
      String[] decoded = new String[23];
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\u0012';
      int pos = -1;
      outer:
      while (true) {
         int key = 8;
         pos++;
         String chunk = packed.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            String value = decodeString(key, toXorChars(chunk));
            switch (stage) {
            case 0:
               decoded[count++] = value;
               if ((pos += chunkLength) < length) {
                  chunkLength = packed.charAt(pos);
                  break;
               }

               strings = decoded;
               break outer;
            default:
               decoded[count++] = value;
               if ((pos += chunkLength) < length) {
                  chunkLength = packed.charAt(pos);
                  continue outer;
               }

               packed = "";
               length = "".length();
               chunkLength = '\u0006';
               pos = -1;
               break;
            }

            key = 86;
            pos++;
            chunk = packed.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
   }
}

package unnamed;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class FileImportDialog {

	public FileImportDialog(Frame owner) {
		this.owner = owner;
	}

	public void showDialog() {
		if (chooser == null) {
			chooser = new DecoratedFileChooser(DialogType.OPEN, owner, labels[1], EnumSet.noneOf(ChooserOption.class), null);
			chooser.addChoosableFileFilter(xmlFileFilter);
			chooser.getDialog();
			chooser.setFileFilter(xmlFileFilter);
			chooser.addActionListener(event -> {
				if (!event.getActionCommand().equals(labels[4])) {
					return;
				}
				File selectedFile = chooser.getSelectedFile();
				if (selectedFile == null) {
					return;
				}
				importFile(selectedFile);
			});
		}
		chooser.setDialogVisible(true);
	}

	private static void importFile(File file) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// External entities and DTDs are not loaded from the imported file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			Element documentElement = factory.newDocumentBuilder().parse(file).getDocumentElement();
			if (!documentElement.getTagName().equals(labels[2])) {
				return;
			}
			ViewConfig config = new ViewConfig(documentElement);
			File configFile = new File(file.getParentFile(), config.getName());
			ActionRouter.getInstance().importConfig(configFile, config);
		} catch (ParserConfigurationException | XmlParseException | IOException | SAXException e) {
			e.printStackTrace();
		}
	}

	private final Frame owner;
	private DecoratedFileChooser chooser;
	private static final FileFilter xmlFileFilter;
	private static final String[] labels;
	// Decodes the class's string table.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String text="";
		int textLength="".length();
		char key='\u0003';
		int pos=-1;
		l1:
		while (true) {
			int seed=108;
			pos++;
			String chunk=text.substring(pos,pos+key);
			int state=-1;
			while (true) {
				int prevState=state;
				String piece=decodeString(seed,toXorChars(chunk));
				switch(state) {
				case 0:
					decoded[count++]=piece;
					if ((pos+=key)<textLength) {
						key=text.charAt(pos);
						break;
					}
					labels = decoded;
					xmlFileFilter = new ExtensionFileFilter2(labels[0], labels[3]);
					break l1;
				default:
					decoded[count++]=piece;
					if ((pos+=key)<textLength) {
						key=text.charAt(pos);
						continue l1;
					}
					text="";
					textLength="".length();
					key='\u0011';
					pos=-1;
					break;
				}
				seed=55;
				pos++;
				chunk=text.substring(pos,pos+key);
				state=0;
			}
		}
	}

	private static char[] toXorChars(String s) {
		final char[] chars=s.toCharArray();
		if (chars.length<2) {
			chars[0]^=0x5F;
		}
		return chars;
	}

	private static String decodeString(int seed,char[] chars) {
		int count=chars.length;
		char[] work=chars;
		int offset=seed;
		int index=0;
		while (true) {
			int savedCount=count;
			char[] copy=work;
			int savedOffset=offset;
			count=savedCount;
			if (savedCount<=index) {
				return new String(work).intern();
			}
			char[] work2=work;
			int offset2=offset;
			int index2=index;
			char ch=work2[index2];
			int mask;
			switch (index%7) {
			case 0:
				mask=54;
				break;
			case 1:
				mask=16;
				break;
			case 2:
				mask=10;
				break;
			case 3:
				mask=83;
				break;
			case 4:
				mask=44;
				break;
			case 5:
				mask=29;
				break;
			default:
				mask=95;
				break;
			}
			work2[index2]=(char)(ch^(offset2^mask));
			index++;
		}
	}

}

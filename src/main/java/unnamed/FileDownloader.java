package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.file.InvalidPathException;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.metal.MetalLookAndFeel;

import solsavo.tool.SolsaVoDialog;

/**
 * This class downloads a file, shows the progress in a dialog and,
 * unless the file is saved interactively, starts the downloaded file.
 * 
 */
public class FileDownloader {
	
	/**
	 * This is set to true if the user cancels the download
	 * while it is in progress.
	 */
	private static boolean downloadCancelled;
	
	/**
	 * This string is set to the text of an error message if
	 * an error occurred during the download of a file.
	 */
	private static String downloadError;
	
	/**
	 * The encoded strings used by this class.
	 */
	private static final String[] strings;
	
	//Decode the strings. Each packed block holds chunks, each one preceded
	//by a character that gives its length (the first length is given here).
	//The first block is decoded with key 42, the second with key 99.
	static {
		String[] decoded = new String[66];
		int count = 0;
		
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int position = -1;
		while(true) {
			position++;
			decoded[count++] = decode(42, toChunkChars(packed.substring(position, position + chunkLength)));
			position += chunkLength;
			if(position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		
		packed = "";
		packedLength = "".length();
		chunkLength = '\u0003';
		position = -1;
		while(true) {
			position++;
			decoded[count++] = decode(99, toChunkChars(packed.substring(position, position + chunkLength)));
			position += chunkLength;
			if(position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		
		strings = decoded;
	}
	
	//The save filter used with the isVersion51OrLater() download
	private static final FileFilter winFilter = new ExtensionFileFilter(
																	strings[63], 
																	strings[20]);
	
	//The save filter used with the isMac() download
	private static final FileFilter macFilter = new ExtensionFileFilter(
																	strings[61], 
																	strings[49]);
	
	//The save filter used on all other platforms
	private static final FileFilter linuxFilter = new ExtensionFileFilter(
																	strings[40], 
																	strings[36]);

	
	/**
	 * Downloads the specified file.
	 * 
	 * @param fileName The name of the file to download, without any extension.
	 * 
	 * @return An error message if the operation fails, or <code>null</code>
	 * if it succeeds or is cancelled.
	 * 
	 */
	public static String downloadFile(String fileName,
					                  boolean saveAs,
					                  boolean replaceTextFile) {
		downloadCancelled = false;
		downloadError = null;
		
		//When not saving interactively, a non-null path from the main
		//window stops the download here.
		String extractPath = null;
		if(!saveAs) {
			extractPath = ActionRouter.getInstance().getCurrentPath();
			if(extractPath != null) {
				if(extractPath.isEmpty()) {
					return null;
				}
				return (strings[48]) + extractPath;
			}
		}
		
		//Choose the download suffix and the save filter by platform.
		String host = strings[33];
		
		String downloadPostfix;
		FileFilter fileFilter;
		if(PlatformDetector.isVersion51OrLater()) {
			downloadPostfix = strings[42];
			fileFilter = winFilter;
		}
		else if(PlatformDetector.isMac()) {
			downloadPostfix = strings[54];
			fileFilter = macFilter;
		}
		else {
			downloadPostfix = strings[56];
			fileFilter = linuxFilter;		
		}
		
		String fullName = strings[0] + host + fileName + downloadPostfix;
		String errorString = (strings[38]) + fullName + (strings[64]);
		URI source;
		try {
			source = new URI(strings[31], host, fileName + downloadPostfix, null);
		}
		catch(URISyntaxException e) {
			errorString += ExceptionMessages.messageOf(e);
			return errorString;
		}
		URLConnection connection;
		try {
			connection = source.toURL().openConnection();
		}
		catch(IOException | IllegalArgumentException e) {// Throws IllegalArgumentException if source is not an absolute URL.
			return FileUtil.describeUriFailure(e, source);
		}

		connection.setConnectTimeout(10000);// 10 seconds
		connection.setReadTimeout(20000);// 20 seconds
		connection.setDoInput(true);
		connection.setUseCaches(false);
		int fileLength = connection.getContentLength();
		InputStream inputStream;
		try {
			inputStream = connection.getInputStream();
		}
		catch(IOException e) {
			return (strings[13]) + fullName + (strings[41]) + ExceptionMessages.messageOf(e);
		}
		
		//Determine the base name of the file, without any path information.
	   int index = fileName.lastIndexOf('/');
	   String baseName = index >= 0 ? fileName.substring(index + 1) : fileName;
	   
	   //If we are downloading interactively, then popup the file chooser.
	   //Otherwise, set the save location to be a temporary location.	
	   File sinkFile = null;
	   File tempDir = null; 
	   
	   if(!saveAs) {
		   try {			   
				if(PlatformDetector.isMac()) {// A new sub-directory is used on this platform.
						tempDir = FileUtil.createUniqueDirectory(strings[45]);
						if(tempDir == null) {
							FileUtil.closeQuietly(inputStream);
							return strings[7];
						}
						sinkFile = new File(tempDir, baseName + downloadPostfix);
				}
				else {
					sinkFile = File.createTempFile(baseName + "", downloadPostfix);
				}			   
			}
		   catch(IOException | InvalidPathException e) {
			   FileUtil.closeQuietly(inputStream);
			   return (strings[10]) + ExceptionMessages.messageOf(e);
		   }
	   }
	   else {
	   	   //Get user input for the save location:
		   DecoratedFileChooser chooserDialog = new DecoratedFileChooser(DialogType.SAVE, 
			   	       							                   ActionRouter.getInstance(), 
			   	       							                   strings[14],
			   	       							                   null);
		   chooserDialog.addChoosableFileFilter(fileFilter);
		   chooserDialog.getDialog();
		   chooserDialog.setFileFilter(fileFilter);
		   chooserDialog.setSelectedFile(new File(chooserDialog.getCurrentDirectory(), baseName + downloadPostfix));
		   chooserDialog.getDialog().pack();
		   chooserDialog.getDialog().setModal(true);
		   chooserDialog.getDialog().setLocationRelativeTo(ActionRouter.getInstance());
		   final File[] filePlaceHolder = new File[] { null };
		   chooserDialog.addActionListener((event) -> {
		   			try {
		   				String command = event.getActionCommand();
		   				if(command.equals(strings[50])) {
		   					filePlaceHolder[0] = chooserDialog.getSelectedFile();
		   					chooserDialog.getDialog().setVisible(false);
		   				}
                    } 
		   			catch(IllegalArgumentException iae) {
		   				throw iae;
		   			}
		   });
		   
		   chooserDialog.getDialog().setVisible(true);
		   sinkFile = filePlaceHolder[0];
	
		     if(sinkFile == null) {
		      return null;
		     }
	   }
	   
	   //Set up a progress bar for the download; an unknown length is approximated:
	   int barMaximum = fileLength;
	   if(barMaximum == -1) {
		   barMaximum = 4000000;
	   }
	   final JProgressBar progressBar = new JProgressBar(0, barMaximum);
	   md: {
			    if(UIManager.getLookAndFeel() instanceof MetalLookAndFeel) {
			     //only do this for Metal look and feel.
				     String themeName;
					    themeName = MetalLookAndFeel.getCurrentTheme().getName();
					
				    if(themeName.equals(strings[59])) {
					     progressBar.setForeground(Color.GRAY);
					     break md; 
					 }		    
					if(themeName.equals(strings[6])) {
					     progressBar.setForeground(Color.WHITE); 
					     break md;
					}
			    }
		   }			   
		   
		   progressBar.setStringPainted(true);

		   if(fileLength == -1) {//the length is unknown, so the bar is indeterminate.
		    progressBar.setIndeterminate(true);
		   }
		   
		   final SolsaVoDialog dialog = new SolsaVoDialog(ActionRouter.getInstance(), true);
		   dialog.setTitle((strings[43]));
		   ContentPanel dialogPanel = new ContentPanel();
		   dialogPanel.addLabel((strings[37]), 33281);
		   dialogPanel.add(progressBar, 3);
		   dialogPanel.addButtonBar((strings[46]), null, 515, (event) -> downloadCancelled = true);
		  
		   dialogPanel.finishLayout();
		   dialog.setContentPane(dialogPanel);		   
		   dialog.pack();
		   dialog.setLocationRelativeTo(ActionRouter.getInstance());

		   final URI finalSource = source;
		   final InputStream finalInput = inputStream;
		   final File finalSink = sinkFile;

		   //Create a thread to handle the actual download, and update the
		   //progress bar after each chunk that is written.
		   Runnable downloader = new Runnable() {
		    public void run() {
		     FileOutputStream outputStream;
		     try {
		      outputStream = new FileOutputStream(finalSink);
		     }
		     catch(FileNotFoundException e) {
		      FileUtil.closeQuietly(inputStream);
		      String title = strings[29];
		      FileDownloader.downloadError = FileUtil.describeIoFailure(e, finalSink, title);
		      SwingUtilities.invokeLater(() -> dialog.setVisible(false));
		      return;
		     }
		     try {
		      final int bufferSize = 1024 * 4;			//Write 4 kb at a time
		      byte[] buffer = new byte[bufferSize];
		      int bytesReadThisIteration = 0;
		      int totalBytesRead = 0;
		      int incrementalBytes = 0;

		      while(!downloadCancelled) {
		       try {
		        bytesReadThisIteration = finalInput.read(buffer, 0, bufferSize);
		       }
		       catch(IOException e) {
		        FileDownloader.downloadError = FileUtil.describeUriWriteFailure(e, finalSource);
		        break;
		       }

		       if(downloadCancelled) {
		        break;
		       }

		       if(bytesReadThisIteration > 0) {
		        try {
		         outputStream.write(buffer, 0, bytesReadThisIteration);
		        }
		        catch(IOException e) {
		         String title = strings[9];
		         FileDownloader.downloadError = FileUtil.describeReadFailure(e, finalSink, title);
		         break;
		        }
		        totalBytesRead += bytesReadThisIteration;

		        incrementalBytes = totalBytesRead;

		        final int bytesSoFar = incrementalBytes;
		        SwingUtilities.invokeLater(new Runnable() {
		         public void run() {
		          progressBar.setValue(bytesSoFar);
		         }
		        });
		       }

		       if(bytesReadThisIteration < 0) {
		        break;//read() returns -1 if it reaches end of file.
		       }
		      }//end while not cancelled

		      SwingUtilities.invokeLater(new Runnable() {
		       public void run() {
		        dialog.setVisible(false);
		       }
		      });
		     }
		     finally {
		      FileUtil.closeQuietly(finalInput);
		      FileUtil.closeQuietly(outputStream);
		     }
		    }
		   };
		   
		   new Thread(downloader).start();
		   //Hide the main window while the modal progress dialog shows, then show it again.
		   ActionRouter.getInstance().setVisible(false);
		   dialog.setVisible(true);
		   ActionRouter.getInstance().setVisible(true);
		   
		   if(downloadCancelled) {
		    boolean fileDeleted = sinkFile.delete();
		    if(!fileDeleted) {
		      if(sinkFile.exists()) {
		       return (strings[65]) + sinkFile.getAbsolutePath() + (strings[4]);
		      }
		    }
		    return null;
		   }
		   if(downloadError != null) {
		    boolean fileDeleted = sinkFile.delete();
		    if(!fileDeleted) {
		      if(sinkFile.exists()) {
		       return downloadError + (strings[52]) + sinkFile.getAbsolutePath() + (strings[53]);
		      }
		    }
		    return downloadError;
		   }
		   
		   //Report the completed download.
	      pingUrl(baseName + downloadPostfix);

		   //If we are saving interactively, then stop at this point.
		   if(saveAs) {
		      ActionRouter.getInstance().refresh();
		      return null;
		   }

		   //Copy the batch file to a temporary file and start it for the downloaded file.
		   if(PlatformDetector.isVersion51OrLater()) {
		    File batchDir = ProjectDirs.getWorkDir();
		    String name = strings[22];
		    File originalBatch = new File(batchDir, name);
		    File batchCopy = null;
		    String error;
		    try {
		     batchCopy = File.createTempFile(strings[62], strings[34]);
		     error = FileCopier.copyFile(originalBatch, batchCopy, true);
		    }
		    catch(IOException ioe) {
		      error = (strings[18]) + ExceptionMessages.messageOf(ioe);
		    }
		    if(error == null) {
		      //Start the copied script if it was copied successfully.
		      File binDir = ProjectDirs.getBinDir();
		      String execName = strings[26];
		      File extractExec = new File(binDir, execName);

		      try {
		       String[] execArray = new String[4];
		       execArray[0] = batchCopy.getAbsolutePath();
		       execArray[1] = ProcessLauncher.encodeArgument(sinkFile.getAbsolutePath(), true);
		       String dir;
		       dir = ProjectDirs.getProjectDir().getAbsolutePath();
		       	   dir = (strings[8]) + dir + "";
		       	   execArray[2] = ProcessLauncher.encodeArgument(dir, true);
		       	   execArray[3] = ProcessLauncher.encodeArgument(extractExec.getAbsolutePath(), true);
		       	   Runtime runtime = Runtime.getRuntime();
		       	   runtime.exec(execArray);
		      }
		      catch(IOException x) {
		       		boolean fileDeleted = batchCopy.delete();
		       		if(!fileDeleted) {
		        		batchCopy.deleteOnExit();
		       		}

		       		error = (strings[35]) + ExceptionMessages.messageOf(x);		       
	    	  }
		    }
		    
		    if(error != null) {
		     //The script could not be started, so use the fallback command instead.
		     try {
		      String[] execArray = new String[3];
		      execArray[0] = strings[15];
		      execArray[1] = strings[19];
		      execArray[2] = (strings[27]) + sinkFile.getAbsolutePath() + (strings[17]) +
		                     ProjectDirs.getProjectDir().getAbsolutePath() + (strings[23]);
		      Runtime runtime = Runtime.getRuntime();
		      runtime.exec(execArray);
		     }
		     catch(IOException x) {
		      String suffix = "";
		      boolean fileDeleted = sinkFile.delete();
		      if(!fileDeleted) {
		       if(sinkFile.exists()) {
		        suffix = strings[3];
		       }
		      }

		      return (strings[12]) + sinkFile.getAbsolutePath() + (strings[41]) +
		                    ExceptionMessages.messageOf(x) + suffix;
		     }
		    }
		   }
		   else if(PlatformDetector.isMac() && tempDir != null) {
		     //Create a temp file in the temporary directory, write a generated script to it, and run it:
		     File archiveDir = tempDir;
		     File tempFile;
		     try {
		      tempFile = File.createTempFile(strings[16], strings[30], archiveDir);
		     }
		     catch(IOException ioe) {
		       return ((strings[28]) + archiveDir.getAbsolutePath() + (strings[41]) +
		                     ExceptionMessages.messageOf(ioe));
		     }
		     String command = (strings[51]) +
		                    archiveDir.getAbsolutePath() +
		                    (strings[57]) + finalSink.getName() +
		                    (strings[44]) + finalSink.getName() + 
		                    (strings[39]) + tempFile.getName() + 
		                    (strings[55]) + archiveDir.getName() + (strings[1]);
		     char[] chars = command.toCharArray();
		     boolean saved = FileUtil.saveWithPrompt(tempFile, Charset.defaultCharset(), false, chars, chars.length, false, false, null);
		     if(!saved) {
		      return ((strings[21]) + tempFile.getAbsolutePath() + 
		                    (strings[24]));
		     }

		     try {
		       String[] execArray = new String[] { strings[25],
		                                           strings[47],
		                                           tempFile.getAbsolutePath() };
		       ProcessUtil.runWithTimeout(execArray, 2000L, 0, null);
		     }
		     catch(IOException ioe) {
		       return ((strings[11]) + tempFile.getAbsolutePath() +
		                      (strings[41]) + ExceptionMessages.messageOf(ioe));
		     }
		     catch(InterruptedException ie) {
		       return ((strings[60]) + tempFile.getAbsolutePath() + 
		                      (strings[5]));
		     }

		    try {
		      String[] execArray = new String[] { tempFile.getAbsolutePath() };
		      Runtime runtime = Runtime.getRuntime();
		      runtime.exec(execArray);				
		    }				
		    catch(IOException ioe) {
		      return ((strings[58]) + tempFile.getAbsolutePath() +
		                     (strings[41]) + ExceptionMessages.messageOf(ioe));
		    }
		   }		   
		   
		   ActionRouter.getInstance().refresh();		   
		   return null;
	}
	
	
	/**
	 * Requests a URL built from the current release information and
	 * the name of the downloaded file, and discards the response.
	 * 
	 * @param fileName The name of the file that was downloaded.
	 */
	private static void pingUrl(String fileName) {
		URI pingUri;
		ReleaseInfo currentRelease = ReleaseRegistry.getCurrent();
		if(currentRelease == null || currentRelease.getHost() == null) {
			return;
		}
		try {
			String host = currentRelease.getHost();
			String path = currentRelease.getBasePath();
			pingUri = new URI((strings[32]) + host + path +
				                    (strings[2]) + fileName);
		}
		catch(URISyntaxException e) {
			return;
		}

		URLConnection connection;
		try {
			connection = pingUri.toURL().openConnection();
	   	}
      	catch(IOException | IllegalArgumentException e) {
			return;
      	}

      	connection.setConnectTimeout(10000);// 10 seconds
		connection.setDoInput(true);
		connection.setUseCaches(false);
		InputStream input;
		try {
			input = connection.getInputStream();
		}
		catch (IOException e) {
			return;
		}

		byte[] buffer = new byte[100];
		try {
		    while(true) {
		      int bytesRead = input.read(buffer, 0, 100);
		      if(bytesRead < 0) {
		    	  break;
		      }
            }
		}
		catch(IOException e) {
			return;
		}

		FileUtil.closeQuietly(input);
	}


	//Decodes one chunk of an encoded string with the given key.
	private static String decode(int key, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}


	//Returns the characters of a chunk; a single character is pre-masked.
	private static char[] toChunkChars(String chunk) {
		char[] chars = chunk.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x49;
		}
		return chars;
	}
}

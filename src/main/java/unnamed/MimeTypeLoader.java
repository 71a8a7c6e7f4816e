/*
 * Reads mime.types-style text and maps each file extension to a MimeType in the mimeTypes
 * Hashtable. Both reading constructors feed a BufferedReader to parseLines, which joins
 * backslash-continued lines and hands each logical line to parseLine. parseLine accepts either
 * type=... exts=... pairs or a type followed by whitespace-separated extensions.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Loads .mime.types entries into a table keyed by file extension.
 */
public final class MimeTypeLoader
{
	public Hashtable mimeTypes;

	public MimeTypeLoader(String filename) throws IOException
	{
		mimeTypes = new Hashtable<>();
		File file = new File(filename);
		Reader fr = new FileReader(file);
		try {
			parseLines(new BufferedReader(fr));
		} finally {
			try {
				// The file reader is closed even when parsing throws; a failure while closing is
				// ignored.
				fr.close();
			} catch (IOException e) {
			}
		}
	}

	public MimeTypeLoader(InputStream inputStream) throws IOException
	{
		mimeTypes = new Hashtable<>();
		// Bytes are decoded as ISO-8859-1, and this constructor does not close the stream.
		parseLines(new BufferedReader(
				new InputStreamReader(inputStream, "iso-8859-1")));
	}

	/**
	 * Leaves mimeTypes null, so it must be assigned before parseLine is called.
	 */
	public MimeTypeLoader()
	{
	}

	public final void parseLines(BufferedReader br) throws IOException
	{
		String line = null;
		String lastLine = null;
		while ((line = br.readLine()) != null) {
			if (lastLine != null)
				line = lastLine.concat(line);
			int length = line.length();
			// a trailing backslash continues the entry on the next line
			if (line.length() > 0 &&
					line.charAt(length - 1) == '\\') {
				// Only the backslash is removed: a line ending "txt \" followed by "html" becomes
				// "txt html".
				lastLine = line.substring(0, length - 1);
				continue;
			}
			lastLine = null;
			parseLine(line);
		}
		// A continuation still pending at end of input is parsed as it stands.
		if (lastLine != null)
			parseLine(lastLine);
	}

	public final void parseLine(String line) {
		Hashtable mimeTypes = this.mimeTypes;
		line = line.trim();
		if (line.length() == 0 || line.charAt(0) == '#')
			return;

		// key=value form: type=... exts=...
		if (line.indexOf('=') > 0) {
			Tokenizer st = new Tokenizer();

			st.pushedTokens=new Vector();
			st.pos = 0;
			st.text = line;
			st.end = line.length();

			String mimeType = null;
			String extensionList = null;
			// Reads name = value triples; "type=text/html exts=htm,html" maps both htm and html.
			// type must come before exts, otherwise those extensions get a null type.
			while (st.hasMoreTokens()) {
				String name = st.nextToken();
				String value = null;
				if (st.hasMoreTokens()) {
					String s = st.nextToken();
					if (s.equals("=")) {
						if (st.hasMoreTokens())
							value = st.nextToken();
					}
				}
				if (value == null) {
					// bail, bad syntax
					if (ActivationLogger.isLoggable()) {
						ActivationLogger.log("Bad .mime.types entry: " + line);
					}
					// A missing = or value drops the rest of the line, but extensions already
					// added from it stay in the table.
					return;
				}
				if (name.equals("type")) {
					mimeType = value;
				} else if (name.equals("exts")) {
					extensionList = value;
					StringTokenizer extST = new StringTokenizer(extensionList, ",");
					while (extST.hasMoreTokens()) {
						String extension = extST.nextToken();
						MimeType ci = new MimeType(mimeType, extension);
						// A repeated extension replaces its earlier entry.
						mimeTypes.put(extension, ci);
						if (ActivationLogger.isLoggable()) {
							ActivationLogger.log("Added: " + ci.toString());
						}
					}
				}
			}
		} else {
			// whitespace-separated form: type followed by its extensions

			StringTokenizer st = new StringTokenizer(line);
			int count = st.countTokens();
			if (count == 0)
				return;
			// The first token is the type, so a line holding only a type adds nothing.
			String mimeType = st.nextToken();
			while (st.hasMoreTokens()) {
				String extension = st.nextToken();

				MimeType ci = new MimeType(mimeType, extension);
				mimeTypes.put(extension, ci);
				if (ActivationLogger.isLoggable()) {
					ActivationLogger.log("Added: " + ci.toString());
				}
			}
		}
	}
}

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Sends mail via socket communication.
 */
public class JDPSendMail
{
        String result = "";
        String lastline;

        /**
         * Standard SMTP port.
         */
        short  port = 25;
        /**
         * Base64 attachment data is written in lines of this many characters.
         */
        int maxCharLimit = 70;
        Socket socket;
        PrintStream out;
        DataInputStream in;
        String mailhost;

   /**
   * Creates a JDPSendMail object initialized with the mailhost.
	* @param pMailHost  String
   *
   * @see JDPSendMail
   */
        public JDPSendMail(String pMailHost)
        {
            mailhost = pMailHost;
            // The connection is opened once here and reused for every message sent through this
            // object.
            if (openPort() == false) {
							System.out.println("Mail port open failed.");
            }
        }

	String prevSender = "";
	String lastAttachment;
	byte fileContents[];

   /**
   * Simple form of mail message that sends no attachment.
   * 
   * This calls another form of mailMessage passing along same parms
   * plus a null attachment.
	String toAddresses - addresses mail will be sent to. Can be
	comma delimited.
	String sender - sender address of the message.
	String subject - subject line of message.
	String doc - body of message.
	
   *
   * @see JDPSendMail
   */
	public boolean mailMessage(String toAddresses, String sender, String subject,
	  String doc)
	{
		return(mailMessage(toAddresses, sender, subject, doc, null));
	}

   /**
   * Sends a message, optionally with a file attached as base64.
   *
   * @returns true if the message was accepted by the mail host
   */
	public boolean mailMessage(String toAddresses, String sender,
	  String subject, String doc, String lastAttachment)
	{
		if (toAddresses == null)
			return(false);

		// Removing line breaks keeps each value on one SMTP command or header line, so it cannot
		// start an extra command or header.
		toAddresses = stripLineBreaks(toAddresses);
		sender = stripLineBreaks(sender);
		subject = stripLineBreaks(subject);

		try
		{
			out.print("MAIL FROM:<"+sender+">\r\n");
			expect("250", "mail from");

			prevSender = sender;

			// Each comma-separated address gets its own RCPT command, and each must be accepted.
			StringTokenizer addr = new StringTokenizer(toAddresses, ",");
			while (addr.hasMoreTokens())
			{
				out.print("RCPT TO:<" + addr.nextToken().trim() + ">\r\n");
				expect("250", "rcpt to");
			}
			out.print("DATA\r\n");
			expect("354", "data");

			out.print("From: " + sender + "\r\n");
			out.print("To: " + toAddresses + "\r\n");
			out.print("Subject: "+ subject);

			// Read in file and convert to MIME header
			if ((lastAttachment != null) && (lastAttachment.equals("") == false))
			{
				out.print("\r\n");

				// Load fileContents if we haven't saved it yet
				// This presumes attachment will only change when we want to
				// load a new one.
				if ((this.lastAttachment == null) ||
					(this.lastAttachment.equals(lastAttachment) == false))
				{
					this.lastAttachment = null;
					fileContents = null;
					// Collection is requested around encoding because the file and its base64 copy
					// may both be large.
					System.runFinalization();
					System.gc();
					fileContents = JDPEncode.base64Encode(readFile(lastAttachment));
					if (fileContents != null)
						this.lastAttachment = lastAttachment;
					System.runFinalization();
					System.gc();
				}

				int slash;
				// Only the file name goes into the headers. A separator at index 0 is not stripped
				// because the test is slash > 0.
				slash = lastAttachment.lastIndexOf(File.separator);
				if (slash > 0)
					lastAttachment =
					lastAttachment.substring(slash+1);
				lastAttachment = stripLineBreaks(lastAttachment);
				String sBoundary = "SimpleBoundary";
				out.print("MIME-Version: 1.0\r\n");
				out.print("Content-Type: multipart/mixed; boundary=\""+
				  sBoundary+"\"\r\n\r\n");
				out.print("--"+sBoundary+"\r\n");
				out.print("Content-Type: text/plain; charset=\"us-ascii\"\r\n\r\n");
				DataInputStream bIn = new DataInputStream(new StringBufferInputStream(doc));
				while (bIn.available() > 0)
				{
					String line = bIn.readLine();
					// A line starting with "." gets its dot doubled so it cannot end DATA early.
					if (line.startsWith("."))
						line = "." + line;
					out.print(line + "\r\n");
				}
				out.print("--"+sBoundary+"\r\n");
				out.print("Content-Type: application/octet-stream; name=\""+
					lastAttachment+"\"\r\n");
				out.print("Content-Transfer-Encoding: base64\r\n");
				out.print("Content-Disposition: attachment; filename=\""+
					lastAttachment+"\"\r\n");
				out.print("Content-Description: Attached file\r\n\r\n");

				// Insert a line break after every maxCharLimit characters
				int cntLines = fileContents.length/maxCharLimit;
				int cntChars = 0;
				for (cntChars = 0; cntChars < cntLines; cntChars++)
				{
					out.write(fileContents,
						cntChars*maxCharLimit,
						maxCharLimit);
					out.print("\r\n");
				}
				if (cntChars*maxCharLimit < fileContents.length)
				{
					out.write(fileContents, cntChars*maxCharLimit,
						fileContents.length-cntChars*maxCharLimit);
					out.print("\r\n");
				}
				out.print("--"+sBoundary+"--\r\n\r\n");
			}else
			{
				// The blank line ends the headers before the plain body.
				out.print("\r\n\r\n");
				String     tmp;
				
				DataInputStream dIn = new DataInputStream(new StringBufferInputStream(doc));
				while (dIn.available() > 0)
				{
					tmp = dIn.readLine();
					// A line starting with "." gets its dot doubled so it cannot end DATA early.
					if (tmp.startsWith("."))
						tmp = "." + tmp;
					out.print(tmp + "\r\n");
				}
			}
			// A lone "." line ends the message data.
			out.print("\r\n.\r\n");
			expect("250", "end of data");
		} catch (Exception e)
		{
			result = e.getMessage();
			// The session is reset after any failure so the next call starts on a fresh
			// connection.
			closePort();
			openPort();
			return(false);
		}
		return(true);
	}



   /**
   * Replaces carriage returns and line feeds with spaces so a value
   * stays on a single command or header line.
   */
	private static String stripLineBreaks(String value)
	{
		if (value == null)
			return(value);
		return(value.replace('\r', ' ').replace('\n', ' '));
	}

   /**
   * Opens a port for transmission.
	*/
	boolean openPort()
	{
		socket = null;
		try
		{
			socket = new Socket(mailhost, port);
			out = new PrintStream(socket.getOutputStream());
			in = new DataInputStream(socket.getInputStream());
			expect("220", "no greeting");

			String mydomain = InetAddress.getLocalHost().toString();
			out.print("HELO " + mydomain + "\r\n");
			expect("250", "helo");
			// The reply code is not checked here; only the reply line is read.
			out.print("RSET " + mydomain + "\r\n");
			expect(null, "rset");

			String key = "Hello ";
			int i;
			if ((i = lastline.indexOf(key)) != -1)
			{
				String fields = lastline.substring(i + key.length());
				String ip = fields.substring(0, fields.indexOf(' '));
			}
		} catch (Exception e)
		{
			result = e.getMessage();
			e.printStackTrace();
			return(false);
		}
		return(true);

	}

   /**
   * Ends the mail session; closes the socket if that fails.
   *
   * @see JDPSendMail
   */
        public boolean closePort()
        {
            if(out == null)
             return(false);

            try {
                out.print("QUIT\r\n");
                expect("221", "quit");
            }
			catch (Exception e)
			{
				result = e.getMessage();
				e.printStackTrace();
				try
				{
					if (socket != null)
						socket.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					result = ex.getMessage();
				}
				return(false);
			}
			return(true);
        }

   /**
   * Look for the expected string and trap any errors.
   * @exception Exception if expected string not found.
	*/
	void expect(String code, String from) throws Exception
	{
		lastline = in.readLine();
		// A null code accepts any reply line.
		if (code != null && !lastline.startsWith(code))
			throw new Exception(from + ":" + lastline);

		// Multi-line replies such as "250-..." are skipped until the final line without the dash.
		code +="-";
			while(lastline.startsWith(code))
			lastline = in.readLine();
	}

   /**
   * Reads a file into a byte array.
	* @see JDPSendMail
   */
	byte[] readFile(String fName)
	{
		char sep = File.separator.charAt(0);
		try
		{
			// Both slash styles are turned into the local separator so either kind of path opens.
			fName = fName.replace('/', sep);
			fName = fName.replace('\\', sep);
			FileInputStream fIn = new FileInputStream(fName);
			DataInputStream dIn = new DataInputStream(fIn);
			int cBufSize = fIn.available();
			// When the size is unknown, the file is read in 256 KB steps, growing the buffer by
			// 256 KB each time it fills; e.g. 300 KB ends in a 512 KB buffer that is then trimmed.
			if (cBufSize <= 0)
				cBufSize = 256*1024;
			byte cBuf[] = new byte[cBufSize];
			int nrBytes=0, totNrBytes=0;
			try
			{
				if (cBufSize == 256*1024)
				{
					while ((nrBytes = dIn.read(cBuf, totNrBytes, cBuf.length- totNrBytes)) >= 0)
					{
						totNrBytes += nrBytes;
						if (totNrBytes == cBuf.length)
						{
							byte newCBuf[] = new byte[totNrBytes+cBufSize];
							System.arraycopy(cBuf, 0, newCBuf, 0, totNrBytes);
							cBuf = newCBuf;
							newCBuf = null;
						}
					}
					// The array is trimmed so its length is exactly the number of bytes read,
					// which the encoder relies on.
					if (totNrBytes < cBuf.length)
					{
						byte newCBuf[] = new byte[totNrBytes];
						System.arraycopy(cBuf, 0, newCBuf, 0, totNrBytes);
						cBuf = newCBuf;
						newCBuf = null;
					}
				}else
				{
					dIn.read(cBuf, 0, cBuf.length);
				}
				dIn.close();
			  return(cBuf);
			} catch (Exception e)
			{
				e.printStackTrace();
				return(null);
			}

		} catch (Exception e)
		{
			return(null);
		}
	}
}

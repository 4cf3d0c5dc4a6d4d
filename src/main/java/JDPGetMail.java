import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
* JDPGetMail provides POP3 access to a mail server.<p>
*
* JDPGetMail retrieves messages from the mail server. Delivery failure
* and similar notices are deleted from the server instead of being kept.
* Mail attachments are written to local storage.<p>
*
* After retrieveMessages(..) has been called, setMessagePointer(..) selects
* the message to read. Finally, call closePort() when done. <p>
*/
public class JDPGetMail {

   /**
    * Source of the status line (mainmsg) and the file writer (u) used while retrieving.
    */
   JDPUser user;

   String result = "";
   String lastline;

   short  port = 110; //The POP3 server port
   int    maxCharLimit  = 70;

   Socket socket;                        //client socket
   PrintStream out;                      //client socket output
   BufferedInputStream in;               //client socket input

   String mailhost;

   byte[] fileContents;

   Vector messages;                      //vector of messages received
   Properties messageProps;              //header info of message being parsed
   Vector messageContents;               //vector of text/attachments from message

   /**
    * A negative pointer means no message is selected, and every getter then returns null.
    */
   int currentPointer = -1;
   Properties currentMessageProps;

   int messageCount;                     //number of messages currently retrieved
   int totalMessages;                    //total messages on the server
   String attachmentDir = "temp";        //location to store attachment files

   /**
    * These are progress counters for the message being retrieved. received counts characters read
    * so far and is reset after each message.
    */
   int received;
   int messageSize;
   int lastPercent;

   /**
   * Creates a JDPGetMail class object.
   * @param pUser JDPUser calling object
   * @param mailhost The POP3 server address
   */
   public JDPGetMail (JDPUser pUser, String mailhost) {
      // The connection is opened here, before any login. If it fails, out stays null and closePort
      // returns false.
      user = pUser; 
      this.mailhost = mailhost;
      if (!openPort()) {
        System.out.println("Mail port open failed.");
      } 
   }

   /**
   * Call to retrieve mail from mail server.
   * @param userName The mail server user name.
   * @param password The mail server password.
   * @return The number of messages successfully retrieved.
   */
   public int retrieveMessages (String userName, String password) {
      
      // Each call starts a fresh list, so a selection from an earlier retrieval is dropped and
      // setMessagePointer must be called again.
      messages = new Vector();
      messageCount = 0;
      currentPointer = -1;
      currentMessageProps = null;
      
      try {

         out.print("USER " + userName + "\r\n");
         // expect throws on any reply not starting with +OK. The catch below then reports failure
         // and the method returns the size of the still-empty list.
         expect("+OK", "user");
         out.print("PASS " + password + "\r\n");
         expect("+OK", "password");

         //Check to see if any more messages
         out.print("STAT" + "\r\n");
         String line = readDataLine();
         if (line.indexOf(" 0 messages") >= 0 || line.startsWith("+OK 0 ")) {
           user.mainmsg.setStatusMsg("No messages to retrieve.",10);
           return 0;
         }

         //Get each message
         totalMessages = 0;
         // The total is read from reply text such as "+OK 3 messages (1200 octets)", or from the
         // plain STAT reply "+OK 3 1200". messPos points at " message" (or at the blank after the
         // count), and the text after the space before it is "3", so totalMessages becomes 3.
         // Without either form the total stays 0, meaning unknown.
         int messPos = line.indexOf(" message");
         if (messPos <= 0 && line.startsWith("+OK ")) {
            messPos = line.indexOf(" ", 4);
         }
         if (messPos > 0) {
            int spacePos = line.lastIndexOf (" ",messPos-1);
            try {
              totalMessages = Integer.parseInt (line.substring(spacePos+1, messPos));
            } catch (Exception e) {
            }
         }
         
         // When the total is unknown, the loop ends only when a RETR reply is not +OK. That throws
         // to the catch below, and the messages kept so far are still returned.
         while (totalMessages == 0 || messageCount < totalMessages) {

            if (totalMessages > 0) {
              user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount+1) 
                                     + " of " + Integer.toString(totalMessages) + "..." , 0);
            } else {
              user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount+1) + "..."  , 0);
            } 

            // POP3 message numbers start at 1. messageCount also counts deleted notices, so the
            // number sent matches the server's numbering for this session.
            out.print("RETR " + Integer.toString(messageCount+1) + "\r\n");
            String nextLine = expect("+OK", "retr");  //Read "+OK ... "
            messageProps = new Properties();          //will hold message fields
            line = nextLine;
            
            received += line.length();
            // The size may be on the +OK line or on the line after it; whichever line holds
            // "octets" is parsed for the size.
            if (line.indexOf("octets") < 0) {
              line = readLine();
              received += line.length();
            }
            displayProgress();

            //Extract message size for progress indicator
            int firstPos = line.indexOf(" ");
            int lastPos = line.indexOf(" ",firstPos+1);
            messageSize = 0;
            try {
              messageSize = Integer.parseInt(line.substring(firstPos+1, lastPos));
            } catch (Exception e) {
            }
           
            //Store the message header fields
            while (!line.equals("")) {

              parseLine(line);
              line = readLine();
              received += line.length();
            }

            displayProgress();
            messageContents = new Vector();
            // parseMessage returns the line where it stopped. Draining up to the lone "." keeps
            // the next RETR reply from being read as part of this message.
            line = parseMessage(line, null);
            while (line != null && !line.equals(".")) {
               line = readDataLine();
            }

            // Each kept message is a Properties of its header fields plus this Vector of parts,
            // one Properties per part.
            messageProps.put("MessageContents",messageContents);

            String subject = (String) messageProps.get("Subject");
            if (subject != null) {
              // Upper-casing makes the prefix checks below independent of case.
              subject = subject.toUpperCase();
            }

            //Delete delivery failure notices, auto replies, etc. from the server
            if (subject != null && 
                (subject.startsWith("UNDELIV")
             || subject.startsWith("NONDELIV")
             || subject.startsWith("RETURNED")
             || subject.startsWith("MAIL SYSTEM")
             || subject.startsWith("MESSAGE STAT")
             || subject.startsWith("MESSAGE DEL")
             || subject.startsWith("MAIL DEL")
             || subject.startsWith("DELIVERY")
             || subject.startsWith("AUTOMATIC REPLY")
             || subject.startsWith("LOTUS NOTES NON")
             || subject.startsWith("UNABLE TO DEL")
             || subject.startsWith("RFC")
             || subject.startsWith("CC:MAIL") 
             || subject.startsWith("CCMAIL") 
             || subject.startsWith("FAIL")
             || subject.startsWith("MAIL FAIL")
             || subject.startsWith("ERROR MAIL")
             || subject.indexOf("ERROR REPORT") >= 0
             || subject.startsWith("NON-DELIVERY")
             || subject.startsWith("WARNING")
             || subject.startsWith("RFC"))) {
              // The count is raised first so DELE gets the same 1-based number as the RETR above.
              // The server removes the message only after QUIT, so the numbers of later messages
              // do not shift.
              messageCount++;
              removeMessage(messageCount);
              
            //Add to list of messages
            } else {
              messages.addElement(messageProps);
              messageCount++;
            }

            received = 0;
            lastPercent = 0;
        }

      
        //report status
        if (messageCount > 1) {
          // messageCount includes notices deleted above, so this figure can be larger than the
          // value returned.
          user.mainmsg.setStatusMsg(Integer.toString(messageCount)
                              + " messages received."
          ,10); 
        } else {
          user.mainmsg.setStatusMsg("1 message received."
          ,10); 
        }

      } catch (Exception e) {
         user.mainmsg.setStatusMsg("Retrieval failed. See Java console.",10);
         e.printStackTrace();
      }
      
     
      // Only messages kept in the list are counted, and this also holds after a failure.
      return messages.size();
   }


   /**
   * Removes the message indicated by messageNumber from the mail server. <br>
   * @param messageNumber The number of the message to remove.
   */
   public boolean removeMessage (int messageNumber) {
      // Returns false when the reply is not +OK or the socket call throws. The number is the
      // server's 1-based message number.
      try {
         out.print("DELE " + Integer.toString(messageNumber) + "\r\n");
         expect("+OK", "delete");
         return true;
      } catch (Exception e) {
         return false;
      }
   }
   
   /**
    * Updates the status line with the progress of the current message. With a known size, 2600 of
    * 10000 characters gives 26%. The line changes only once the percentage is more than 2 points
    * above the last one shown, so the next update needs 29%. Without a size, every call shows the
    * byte count.
    */
   void displayProgress() {
    
    int percent = 0;
    if (messageSize > 0) {
      percent = (received * 100) / messageSize;
      // received may exceed the announced size, so the figure is capped at 100.
      if (percent > 100) {
        percent = 100;
      }
      if (percent <= lastPercent + 2) { 
        return;
      }
      lastPercent = percent;
    }
    
    if (totalMessages > 0) {
      if (messageSize > 0) {
        user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount+1) 
                               + " of " + Integer.toString(totalMessages) + "..."
                               + "  " + Integer.toString(percent) + "%..."
        , 0); 
      } else {
        user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount+1) 
                               + " of " + Integer.toString(totalMessages) + "..."
                               + "  " + Integer.toString(received) + " bytes received..."
        , 0); 
      }
    } else {
      if (messageSize > 0) {
        user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount+1) + "..."
                               + "  " + Integer.toString(percent) + "%..."
        , 0); 
      } else {
        user.mainmsg.setStatusMsg("Receiving message " + Integer.toString(messageCount+1) + "..."
                               + "  " + Integer.toString(received) + " bytes received..."
        , 0); 
      }
    }
   }
   
   /**
    * Stores one "Name: value" header into messageProps, so "Subject:  Hi " gives Subject = "Hi".
    * Lines starting with a space are skipped, as are lines with no colon or with a colon first. A
    * repeated name keeps the last value.
    */
   void parseLine(String line) {

       try {
           if (line.startsWith(" ")) {
              return;
           }

           //Store the values for the name in Properties
           int valuePos = line.indexOf(":");
           if (valuePos <= 0) {
             return;
           }
           String value = line.substring(0,valuePos);
           String moreValues = line.substring(valuePos+1).trim();
           messageProps.put(value, moreValues);
       } catch (Exception e) {
         e.printStackTrace();
       }
   }

   /**
    * Reads the parts of a message body into messageContents and returns the line it stopped on.
    * The top level passes a null boundary, and nested multipart parts call this again with their
    * own boundary.
    */
   String parseMessage(String line, String boundary) {
       
       try {

           //Get multipart attachment separator from mail header
           if (boundary == null) {
             String value = (String) messageProps.get("Content-Type");
             if (value != null) {
               // For Content-Type "multipart/mixed; boundary=\"abc\"", the boundary becomes abc
               // with the surrounding quotes removed.
               int boundaryPos = value.toUpperCase().indexOf("BOUNDARY=");
               if (boundaryPos > 0) {
                  boundary = value.substring(boundaryPos+9);
                  if (boundary.startsWith("\"")) {
                    boundary = boundary.substring(1);
                  }
                  if (boundary.endsWith("\"")) {
                    boundary = boundary.substring(0,boundary.length()-1);
                  }
               }
             }
           }
              
           //Scan to first boundary
           while ((boundary != null && line != null && !line.equals("--" + boundary))) {    
                line = readDataLine(); 
                received += line.length();            
           }

           //Store the message in this Vector
           while (line != null && !line.equals(".") && !line.equals("--" + boundary + "--")) {

              //skip the boundary
              if ((boundary != null && line != null && line.equals("--" + boundary))) {
                 line = readDataLine();
                 received += line.length();
              }

              Hashtable messageItem = new Properties();
              String partBoundary = null;
              //Capture content-* properties up to first blank line
              if (line.startsWith("Content-")) {

                while (line != null && !line.equals("")) {

                  // Part headers are split on ": " here, while parseLine splits on ":" alone.
                  int fieldIndex = line.indexOf(": ");

                  if (fieldIndex > 0) {
                     parseLine(line);
                     String fieldName = line.substring(0, fieldIndex);
                     String fieldValue = line.substring(fieldIndex+2);
                     messageItem.put (fieldName, fieldValue);

                     if (fieldName.equals("Content-Type")) {
                       int boundaryPos = fieldValue.toUpperCase().indexOf("BOUNDARY=");
                       if (boundaryPos > 0) {
                           partBoundary = fieldValue.substring(boundaryPos+9);
                           if (partBoundary.startsWith("\"")) {
                             partBoundary = partBoundary.substring(1);
                           }
                           if (partBoundary.endsWith("\"")) {
                             partBoundary = partBoundary.substring(0,partBoundary.length()-1);
                           }
                       }
                     }
                       
                  }
                  line = readLine();
                  received += line.length();
                  displayProgress();
                }
              }

              //A nested multipart section is parsed with its own boundary
              if (partBoundary != null && !partBoundary.equals(boundary)) {
                line = parseMessage(line, partBoundary);
                continue;
              } else {
                // Moves past the blank line that ends the part headers.
                line = readDataLine();
                received += line.length();
                displayProgress();
              }

              String encoding = (String) messageItem.get("Content-Transfer-Encoding");
              String disposition = (String) messageItem.get("Content-Disposition");
              String fileName = null;
              if (disposition != null) {
                int fileNamePos = disposition.indexOf("filename=");
                if (fileNamePos > 0) {
                   fileName = disposition.substring(fileNamePos+9);
                   if (fileName.startsWith("\"")) {
                     fileName = fileName.substring(1);
                   }
                   if (fileName.endsWith("\"")) {
                     fileName = fileName.substring(0,fileName.length()-1);
                   }
                   //keep only the base name so the file stays inside attachmentDir
                   fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
               }
              }

              StringBuffer message = new StringBuffer();

              // For messages of 500000 characters or more by the RETR size, parts are read and
              // dropped and only a note is kept. An unknown size (0) keeps everything.
              if (messageSize < 500000) {
                //Keep reading lines, store them 
                try {
                  if (fileName == null) { 
                    message = new StringBuffer();
                  } else {
                    // Attachments get a buffer sized to the whole message so it need not grow
                    // while lines are appended.
                    message = new StringBuffer(messageSize);
                  }
                } catch (Exception e) {
                  System.out.println("Could not allocate memory: " + Integer.toString(messageSize));
                  e.printStackTrace();
                  message = new StringBuffer(100000);
                }
  
                int count = 0;
                // Any line starting with "--boundary" ends the part, whether it opens the next
                // part or closes the multipart.
                while (line != null && !line.equals(".") && (boundary == null || !line.startsWith("--" + boundary))) {
                   // Base64 lines are joined without line breaks so the decoder receives one
                   // continuous string. Other text keeps its CRLF endings.
                   if (encoding != null && encoding.equals("base64")) {
                      message.append(line);
                      count += line.length();
                   } else {
                      message.append(line + "\r\n");
                      count += line.length() + 2;
                   }
                   line = readDataLine();
                   received += line.length() + 2;
                   displayProgress();
                }
                message.setLength(count);
              } else {
                //Keep reading lines, discard them
                while (line != null && !line.equals(".") && (boundary == null || !line.startsWith("--" + boundary))) {
                   line = readDataLine();
                   received += line.length();
                   displayProgress();
                }
                messageItem.put ("Message","\r\nAttachment discarded: " + fileName + "\r\n");
              }

              //Either write attachment, or put in hashmap
              if (fileName != null && message.length() > 0) {        
                 if (encoding != null && encoding.equals("base64")) {
                     user.u.writeToFile(attachmentDir + File.separator + fileName, JDPEncode.base64Decode(message.toString()), "w+");
                 } else {
                     user.u.writeToFile(attachmentDir + File.separator + fileName, message.toString(), "w+");
                 }
                 messageItem.put("Message", "\r\nAttachment converted: " + attachmentDir + File.separator + fileName + "\r\n");
                 messageItem.put ("Attachment", fileName);
              } else if (fileName != null) {
                 messageItem.put ("Message", "\r\nAttachment not converted: " + attachmentDir + File.separator + fileName + "\r\n");
                 messageItem.put ("Attachment", fileName);
              } else messageItem.put("Message", message.toString());

              //Store otherwise
              messageContents.addElement(messageItem);
           }

       } catch (Exception e) {
         e.printStackTrace(); 
       }

       // The caller drains from this line to the lone ".", so it must be the last line consumed.
       return line;
   }


   /**
    * Reads one line and appends following lines while the result ends with ';'. For example,
    * "Content-Type: multipart/mixed;" and the boundary line after it become one string.
    */
   String readLine() throws IOException {

       String line = readDataLine();
       while (line.trim().endsWith(";")) {
          line += readDataLine();
       }
       return line;
   }

   String readDataLine() throws IOException {

       //Wait for data, then keep reading until EOL or EOF
 
       while (in.available() == 0) {
        in.mark(1);
        if (in.read() == -1) {
          break;
        }
        in.reset();
        try {
          Thread.sleep(500);
        } catch (Exception e) {
        }
      }

       // Each byte becomes one char with no charset decoding. The line ending is not included in
       // the result.
       int c;
       int count = 0;
       int size = 2049;
       // The buffer is kept in lineBuffer and reused by later calls.
       char charBuff[] = lineBuffer;
       if (charBuff == null) 
           charBuff = lineBuffer = new char[size];

       int max = charBuff.length;

       while (true) {
           c = in.read();

           switch (c) {
               case -1:
               case '\n':
                   break;
 
               case '\r':
                   // A CR is taken to be followed by LF, so the next byte is read and dropped.
                   in.read();  //skip the following '\n'
                   break;

                case 146: //0x2019 right single quote
                case 180: //0x00b4 acute accent
                   c = 39;
               // Fall through
               default:
                   // max counts free slots. When none remain, the buffer grows by 2049 chars, from
                   // 2049 to 4098, and the -1 accounts for the slot filled just below.
                   if (--max < 0) {
                      char newbuff[] = new char[count + size];
                      max = newbuff.length - count - 1;
                      System.arraycopy(charBuff, 0, newbuff, 0, count);
                      charBuff = newbuff;
                      lineBuffer = charBuff;
                   }
                   charBuff[count++] = (char) c;
                   continue;
           }
           break;
       }

       // The result is null only at end of stream with nothing read. An empty line gives "".
       if ((c == -1) && (count == 0)) {
           return null;
       } else if (count == 0) {
           return "";
       } else {
           return String.copyValueOf(charBuff, 0, count);
       }
   }

   private char lineBuffer[];

   /**
   * Returns the number of messages retrieved.
   */
   public int getMessageCount() {
     // Includes messages deleted from the server as notices, unlike the size of the kept list.
     return messageCount;
   }

   /**
   * Sets the directory to store attachments.  Default is "temp".
   */
    public void setAttachmentDir (String dir) {
      // A null directory keeps the current setting.
      if (dir == null) {
        return;
      }
      attachmentDir = dir;
    }

   /**
   * Specify the current message to process.
   * @param messagePointer The message number to process (starts with zero).
   */
    public boolean setMessagePointer (int messagePointer) {
      // The pointer is zero-based over kept messages only, and deleted notices are not counted.
      // Returns false past the end.
      if (messagePointer >= messages.size()) {
        return false;
      }
      currentPointer = messagePointer;
      currentMessageProps = (Properties) messages.elementAt(currentPointer); 
      return true;
    }

   /**
   * Returns the from address for the current message.
   */
    public String getFromAddress () {
      // The sender is taken from From, then X-Sender, then Return-Path, and is "" when none is
      // present.
      if (currentPointer < 0) {
        return null;
      }
      if (currentMessageProps.get("From") != null) {
        return (String) currentMessageProps.get("From");
      } else if (currentMessageProps.get("X-Sender") != null) {
        return (String) currentMessageProps.get("X-Sender");
      } else if (currentMessageProps.get("Return-Path") != null) {
        return (String) currentMessageProps.get("Return-Path");
      } else {
        return "";
      }
    }

   /**
   * Returns the subject for the current message.
   */
    public String getSubject () {
      if (currentPointer < 0) {
        return null;
      }
      // Also null when the header is absent.
      return (String) currentMessageProps.get("Subject");
    }

   /**
   * Returns the to address for the current message.
   */
    public String getToAddress () {
      if (currentPointer < 0) {
        return null;
      }
      return (String) currentMessageProps.get("To");
    }

   /**
   * Returns the date for the current message.
   */
    public String getDate () {
      if (currentPointer < 0) {
        return null;
      }
      return (String) currentMessageProps.get("Date");
    }

   /**
   * Returns the body of the current message.
   */
    public String getMessage () {

      if (currentPointer < 0) {
        return null;
      }

      // Joins the "Message" text of every part in order, so attachments show as their notes.
      Vector contents = (Vector) currentMessageProps.get("MessageContents");
      StringBuffer message = new StringBuffer();
      for (int x = 0; x < contents.size(); x++) {
        Properties newProps = (Properties) contents.elementAt(x);
        message.append(newProps.get("Message"));
      }
      return message.toString();
    }

   /**
   * Returns an array of attachment names for the current message.
   * The array is empty if there are no attachments.
   */
    public String[] getAttachments () {
      if (currentPointer < 0) {
        return null;
      }
      
      Vector attachments = new Vector();

      // Names come out in part order.
      Vector contents = (Vector) currentMessageProps.get("MessageContents");
      StringBuffer message = new StringBuffer();
      for (int x = 0; x < contents.size(); x++) {
        Properties newProps = (Properties) contents.elementAt(x);
        if (newProps.get("Attachment") != null) {
          attachments.addElement(newProps.get("Attachment"));
        }
      }

      String[] attachNames = new String[attachments.size()];
      for (int i = 0; i < attachNames.length; i++) {  
        attachNames[i] = (String) attachments.elementAt(i);   
      }

      return attachNames;
    }

   boolean openPort() {

       socket = null;
       try {
           // Any failure stores the message in result and returns false.
           socket = new Socket(mailhost, port);
           out = new PrintStream(socket.getOutputStream());
           in = new BufferedInputStream(socket.getInputStream());
           expect("+OK", "no greeting");
           return true;
       } catch (Exception e) {
          result = e.getMessage();
          e.printStackTrace();
          return false;
       }
   }

   /**
   * Call when done with access to the mail server.
   */
   public boolean closePort() {

       if (out == null) {
         return false;
       }

       try {
           // QUIT ends the session, which is when the server carries out the DELE commands sent
           // earlier. When QUIT fails, the socket is closed here.
           out.print("QUIT\r\n");
           expect("+OK", "quit");
           return true;
       } catch (Exception e) {
          result = e.getMessage();
          e.printStackTrace();
          try {
              if (socket != null) {
                socket.close();
              }
          } catch (Exception e2) {
             e2.printStackTrace();
             result = e2.getMessage();
          }
          return false;
       }
   }

   String expect(String pString1, String pString2) throws Exception {

       // Reads one reply line. With a non-null prefix, the line must start with it or an Exception
       // "label:line" is thrown. The line is returned so callers can parse it.
       lastline = readDataLine();
       if (pString1 != null) {
           if (lastline == null || !lastline.startsWith(pString1)) {
               throw new Exception(pString2 + ":" + lastline);
           }
       }
       return lastline;
   }

}

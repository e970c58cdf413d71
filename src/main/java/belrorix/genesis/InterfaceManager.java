package belrorix.genesis;

import belrorix.genesis.entity.BelroRixSocketConfig;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * InterfaceManager provides APIs to query and transact on Genesis
 * 
 */
public class InterfaceManager extends SocketUtils {

	/**
	 * Replaced by the constructor argument; requestString reads the user and instance from it.
	 */
	private BelroRixSocketConfig socketConfig = new BelroRixSocketConfig();
	private String message;

	/**
	 @param socketConfig BelroRixSocketConfig object containing socket configuration information
	 */
	public InterfaceManager(BelroRixSocketConfig socketConfig) throws UnknownHostException, IOException 
	{
		super(socketConfig);
		this.socketConfig = socketConfig;
	}

	/**
   * Provides functionality to transact data on Genesis.
   * @param command String containing commands to transact on Genesis
   * @return String containing transaction status
   */
	public String requestTransact(String command) throws Exception 
	{
		// Cleared on every request so getMessage reports only this call. It is set again only when
		// a status is non-zero.
		message = new String();
		command = requestString(command);
		return parserTransaction(execute(command));
	}

  /**
   * Provides functionality to query data on Genesis.
   * @param command String containing commands to query Genesis
   * @throws Exception 
   * @return ArrayList<ArrayList<String>> array of data returned from Genesis
   */
	public ArrayList<ArrayList<String>> requestQuery(String command) throws Exception 
	{
		message = new String();
		command = requestString(command);
		return parserQuery(execute(command));
	}

  /**
   * Wraps command in a submitRequest call with the configured user and instance.
   * @param command String containing command to pass to Genesis
   * @return String formatted request string
   */
	private String requestString(String command) 
	{
		StringBuilder stringBuilder = new StringBuilder();
		// The command goes between double quotes as is, so it must not contain a double quote
		// itself. For example, user u, instance i and command x give submitRequest("u","i","x").
		stringBuilder.append("submitRequest(\"");		
		stringBuilder.append(socketConfig.getUser());
		stringBuilder.append("\",\"");
		stringBuilder.append(socketConfig.getInstance());
		stringBuilder.append("\",\"");
		stringBuilder.append(command);
		stringBuilder.append("\")");
		return stringBuilder.toString();
	}

  /**
   * Parses transaction command's result string.
   * @param response String response from Genesis command
   * @return String status of transaction
   */
	private String parserTransaction(String response) throws Exception 
	{
		// Single quotes are removed before any slicing, so the index arithmetic below works on an
		// unquoted reply.
		response = response.replace("'", "");
		// Drops one wrapping character at each end. The status must then be the single digit at
		// index 0.
		response = response.substring(1, response.length() - 1).trim();
		int status = Integer.parseInt(response.substring(0, 1).trim());
		if (status != 0) 
		{
			// Index 3 skips the digit, comma and space, so "1, text" leaves "text". A null return
			// means failure, and getMessage holds the reason.
			message = response.substring(3);
      return null;
    }
    
		//A result other than None carries a nested status.
		if (status == 0 && !(response.substring(3).equals("None"))) 
		{
			// Drops five leading characters ("d, " plus two more) and two trailing ones, which
			// puts the nested status digit at index 0.
			response = response.substring(5, response.length() - 2);
			int statusMatlMgr = Integer.parseInt(response.substring(0, 1).trim());
			if (statusMatlMgr != 0) 
			{
				message = response.substring(3);
        return null;
      }
		}
		
		// On success this is the text after the status prefix, or "None" when there is no result.
		return response.substring(3);
	}

  /**
   * Parses query command's returned string.
   * @param response String response from Genesis command
   * @return ArrayList<ArrayList<String>> containing query results
   */
	private ArrayList<ArrayList<String>> parserQuery(String response) throws Exception 
	{
		ArrayList<ArrayList<String>> vList = new ArrayList<ArrayList<String>>();

		// Quotes are kept here because they delimit string fields inside the records.
		response = response.substring(1, response.length() - 1).trim();
		int status = Integer.parseInt(response.substring(0, 1).trim());
		
		if (status != 0){ message = response.substring(3);return null;}
		if (response.length() == 5) return vList; 
		// A body shorter than 7 characters holds no record and gives an empty list, not null. Only
		// a non-zero status gives null.
		if (response.length() < 7) return vList;
		

		//get the data string.
		String responseResult = response.substring(4, response.length() - 1);
		
		//Get all individual records
		char[] charArray = responseResult.toCharArray();
		ArrayList<String> listString = new ArrayList<String>();
		// Parentheses are counted only outside single quotes, so a bracket inside a string field
		// does not end a record. The counters are never reset; equal totals mark the end of each
		// top-level group.
		int openBrackets = 0;
		int closedBrackets = 0;
		boolean recordFlag = false;
		boolean bracketRecordFlag = true;
		String recordString = "";
		for (char ch : charArray) 
		{
			if(ch == '(')
			{
				recordFlag = true;
				if(bracketRecordFlag) openBrackets++;		
			}
			else if (ch == ')')	
			{
				if(bracketRecordFlag) closedBrackets++;
			}
			else if (ch == '\'') bracketRecordFlag = !bracketRecordFlag;
			
			// Text between groups, such as separating commas, is skipped because recordFlag is off
			// there.
			if(recordFlag) recordString = recordString + Character.toString(ch);
			
			// Checked after appending, so the closing parenthesis stays in the record.
			if(openBrackets == closedBrackets && recordFlag)
			{
				recordFlag = false;
				listString.add(recordString);
				recordString = "";
			}
		}

		//Get data objects within each record
		for (String entry : listString) 
		{
			String dataString = "";
			ArrayList<String> dataArray = new ArrayList<String>();
			// Drops the record's own enclosing parentheses.
			String rowString = entry.substring(1, entry.length() - 1);
			char[] rowCharArray = rowString.toCharArray();

			// A field is one of: quoted text; a parenthesised tuple, which is turned into a date
			// string; a braced dictionary, kept raw; or a bare value such as a number, which ends
			// at a comma, space or the row end. Delimiters and separators are not stored.
			boolean dataRecordingFlag = false;
			boolean timeFlag = false;
			boolean intFlag = false;
			boolean dictionaryFlag = false;
			int charCount = 0;

			for (char c : rowCharArray) 
			{
				charCount++;
				if (c == '(' && !dataRecordingFlag) 
				{
					dataRecordingFlag = !dataRecordingFlag;
					timeFlag = true;
				} 
				else if (c == '{' && !dataRecordingFlag) 
				{
					dataRecordingFlag = !dataRecordingFlag;
					dictionaryFlag = true;
				} 
				else if ((c == '\'' && !dictionaryFlag) || (c == ')' && timeFlag) || (c == '}' && dictionaryFlag)) 
				{
					dataRecordingFlag = !dataRecordingFlag;
				} 
				else 
				{
					// A bare value stops before the separator. Toggling here first keeps the
					// separator out of dataString.
					if (intFlag && (c == ',' || c == ' ' || charCount == rowCharArray.length)) 
					{
						dataRecordingFlag = !dataRecordingFlag;
						intFlag = false;
						
						//Handle EOL
						if(charCount == rowCharArray.length && c != ',' && c != ' ')
						{
							// The row's last character would otherwise be lost, since recording is
							// already off at that point.
							dataString = dataString + Character.toString(c);  
						}
					}
					if (dataRecordingFlag)	dataString = dataString + Character.toString(c);
				}
				if (!dataRecordingFlag && !dataString.equals("")) 
				{
					if (timeFlag)	dataString = BelroRixUtils.convertAPITupleToDate(dataString);
					dataArray.add(dataString);
					dataString = "";
					timeFlag = false;
					dictionaryFlag = false;
				} 
				else if (!dataRecordingFlag && dataString.equals("") && c != ',' && c != ' ') 
				{ // Integer and empty String Flag
					if (c == '\'') 
					{
						// A quote reached with recording off and nothing collected closes an empty
						// string '', which is stored as "".
						dataArray.add("");
					} 
					else 
					{
						// The first character of a bare value is captured here, because recording
						// was off when it arrived.
						dataString = dataString + Character.toString(c);
						dataRecordingFlag = !dataRecordingFlag;
						intFlag = true;
					}
				}
			}
			
			//Handle EOL
			if(!dataString.equals(""))
			{
				dataArray.add(dataString);
			}
			vList.add(dataArray);
		}
		return vList;
	}

  /**
   * Returns a message from most recent Genesis command
   * @return String Genesis response message
   */
	public String getMessage() {return message;}
  /**
   * Sets message string
   * @param message String containing new value of message
   */
	public void setMessage(String message) {this.message = message;}
	
}

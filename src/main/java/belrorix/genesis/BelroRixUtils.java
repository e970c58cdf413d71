package belrorix.genesis;

import app.utils.CommonUtilities;
import app.utils.GetNBTHost;
import app.utils.LoggingUtility;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * Utility class containing static methods
 * 
 *
 */
public class BelroRixUtils 
{
  /**
   * Returns the local host name
   * @return String containing local host name
   * @throws Exception
   */
  public static String getLocalHostName() throws Exception {
    return getHostName(InetAddress.getLocalHost().getHostAddress());
  }
  /**
   * Returns host name for given host address
   * @param machineHost String containing address or name of host
   * @return String containing name of host
   * @throws Exception
   */
  public static String getHostName(String machineHost) throws Exception {
    if (machineHost.equals("127.0.0.1") || machineHost.equals("0:0:0:0:0:0:0:1")) {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        NetworkInterface networkInterface = interfaces.nextElement();
        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
        while (addresses.hasMoreElements()) {
          InetAddress addr = addresses.nextElement();
          //Handles IP6 Host scenario.
          if (addr instanceof Inet4Address) {
            if (!addr.getHostAddress().equals("127.0.0.1")) {
              LoggingUtility.logDebug("IP Address for your local host is:" +
                                      addr.getHostAddress());
              machineHost = addr.getHostAddress();
            }
          }
        }
      }
    }
    // The loopback case above falls through here with the network address that it found.
    if (machineHost.contains(".")) {
      InetAddress machineAddress = InetAddress.getByName(machineHost);
      String tempMachineHost = machineAddress.getHostName();
      // Reverse lookup returns the input unchanged when it finds no name, so that case falls back
      // to GetNBTHost. A "notFound" or null (error) result from it keeps the input.
      if (machineHost.equals(tempMachineHost)) {
        tempMachineHost = GetNBTHost.getHostName(machineHost);
      }
      if (tempMachineHost != null && !tempMachineHost.equals("notFound")) {
        machineHost = tempMachineHost;
      }
    }
    // Only the first label is kept, uppercased, so "abc.def" gives "ABC". Values without a dot,
    // such as IPv6 addresses, pass through uppercased.
    if (machineHost.contains(".")) {
      machineHost =
          machineHost.substring(0, machineHost.indexOf(".")).toUpperCase();
    }
    LoggingUtility.logDebug("Machine host name is:" +
                            machineHost.toUpperCase());
    return machineHost.toUpperCase();
  }
  /**
   * Converts a date in string format to a Genesis API Tuple
   * @param date String containing date with '/', ':' or ' ' separators
   * @return String containing date in API Tuple format
   */
	public static String convertDateToAPITuple(String date)
	{
		String tupleString = "";
		String convertedDate = "";
		// Fields need exactly one separator between them and must be integers; an empty or
		// non-numeric part throws NumberFormatException. Leading zeros are dropped, so "1/02 3:04"
		// gives "(1,2,3,4)".
		String[]tempDate = date.replaceAll("/", ",").replaceAll(":", ",").replaceAll(" ", ",").split(",");
		for(String part:tempDate)
		{
			convertedDate = convertedDate + Integer.parseInt(part) + ","; 
		}
		tupleString = "("+convertedDate.substring(0, convertedDate.length()-1)+")";
		LoggingUtility.logDebug("Date formatted to:"+tupleString);
		return tupleString;
	}
	/**
	 * Converts a {@link java.util.Date} into Genesis API Tuple
	 * @param date Date object to be formatted 
	 * @return String containing date in API Tuple format
	 */
	public static String convertDateToAPITuple(Date date)
	{
		// This pattern yields six fields: year, month, day, hour, minute, second.
		String formattedDate = CommonUtilities.formatDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") ,date);
		return convertDateToAPITuple(formattedDate);		
	}
	/**
	 * Converts a Genesis API Tuple into a date string
	 * @param APITuple String containing date in API Tuple format
	 * @return String containing the tuple's fields as a "x/x/x x:x:x" date string
	 */
	public static String convertAPITupleToDate(String APITuple)
	{
		String tempAPITuple = APITuple.replaceAll("\\(", "").replaceAll("\\)", "");
		String[]tempAPITupleArray = tempAPITuple.split(",");
		String timeString = "";
		int i = 0;
		for(String part:tempAPITupleArray)
		{
			part = part.trim();
			// One-character fields are padded to two digits, and an empty field becomes "0".
			if(part.length()<2)
			{
				part = "0"+part;
			}
			timeString = timeString + part;
			// Fields 1 and 2 get "/", field 3 a space, fields 4 and 5 ":", and later fields
			// nothing, so "(1, 2, 3, 4, 5, 6)" gives "01/02/03 04:05:06". Fewer fields leave a
			// trailing separator: "(1, 2)" gives "01/02/".
			if(i<2)
			{
				timeString = timeString+"/";
			}
			else if(i==2)
			{
				timeString = timeString+" ";    			
			}
			else if(i<5)
			{
				timeString = timeString+":";    			
			}
			i++;
		}
		LoggingUtility.logDebug("Date formatted to:"+timeString);
		return timeString;
	}

}

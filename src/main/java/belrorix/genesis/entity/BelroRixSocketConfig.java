package belrorix.genesis.entity;

/**
 * Where and as whom to reach the Interface Manager server
 */
public class BelroRixSocketConfig
{
  private String host;
  private int port;
  private String user;
  private String instance;
  private int timeout;

  public BelroRixSocketConfig()
  {
  }

  /**
   * @param host name or address of the Interface Manager server
   * @param port port of the Interface Manager server
   * @param user secure ID that requests are submitted with
   * @param instance material manager that requests are submitted to
   * @param timeout read time out in milliseconds, none when zero or less
   */
  public BelroRixSocketConfig(String host, int port, String user, String instance, int timeout)
  {
    this.host = host;
    this.port = port;
    this.user = user;
    this.instance = instance;
    this.timeout = timeout;
  }

  public String getHost() {return host;}
  public int getPort() {return port;}
  public String getUser() {return user;}
  public String getInstance() {return instance;}
  public int getTimeout() {return timeout;}
}

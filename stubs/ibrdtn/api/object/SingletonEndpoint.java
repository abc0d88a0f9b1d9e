package ibrdtn.api.object;

/**
 * Stand-in for IBR-DTN's SingletonEndpoint: one endpoint's URI, dtn://NODE_NAME/APP_PATH.
 */
public class SingletonEndpoint {
	private final String uri;

	public SingletonEndpoint(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}

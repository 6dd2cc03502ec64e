package CalmeNix;

import java.util.Hashtable;

/**
 * Represents a service request packet.
 */
class ServicePacket extends AbstractPacketWriter {
	/**
	 * Constructs a ServicePacket instance.
	 */
	public ServicePacket() {
		setHeader(fromLong(29L));
		setTag(192);
	}

	/**
	 * Constructs a ServicePacket instance.
	 * 
	 * @param operation
	 *            the operation to execute.
	 * @param arguments
	 *            the arguments to the operation (if any).
	 */
	public ServicePacket(String operation, String arguments) {
		// Both constructors set the same header and tag. This one also stores the operation in
		// field 0 and the arguments in field 1.
		setHeader(fromLong(29L));
		setTag(192);
		setOperation(operation);
		setArguments(arguments);
	}

	/**
	 * Gets the operation represented by this packet.
	 * 
	 * @return the operation.
	 */
	public String getOperation() {
		// Returns null when field 0 gives no operation.
		return asString(getField(0), null);
	}

	/**
	 * Gets the arguments to the operation.
	 * 
	 * @return the arguments or an empty string if there are no arguments to the operation.
	 */
	public String getArguments() {
		// Field 1 falls back to an empty string, so callers never get null arguments.
		return asString(getField(1), "");
	}

	/**
	 * Gets the options stored in this packet.
	 * 
	 * @return a table of the options in this packet.
	 */
	public Hashtable getOptions() {
		return asTable(getField(2));
	}

	/**
	 * Gets whether flag 1 is set.
	 * 
	 * @return <code>true</code> if flag 1 is set.
	 */
	public boolean isCompressed() {
		return hasFlag(1);
	}

	/**
	 * Gets whether flag 2 is set.
	 * 
	 * @return <code>true</code> if flag 2 is set.
	 */
	public boolean returnsResultSet() {
		return hasFlag(2);
	}

	/**
	 * Sets the operation.
	 * 
	 * @param operation
	 *            the operation to set.
	 */
	public void setOperation(String operation) {
		// The operation is stored with createText, unlike the arguments, which use createString.
		setValue(createText(operation), 0);
	}

	/**
	 * Sets the arguments of the service operation.
	 * 
	 * @param arguments
	 *            the arguments to set.
	 */
	public void setArguments(String arguments) {
		setValue(createString(arguments), 1);
	}

	/**
	 * Wraps a service packet around an instance of {@link AbstractPacketWriter}.
	 * 
	 * @param packet
	 *            the packet to wrap.
	 * 
	 * @return the wrapped packet or <code>null</code> if the packet is <code>null</code> or empty.
	 */
	public static ServicePacket wrap(AbstractPacketWriter packet) {
		// A null or empty packet yields null instead of an empty service packet.
		if ((packet == null) || (packet.isEmpty()))
			return null;

		ServicePacket service = new ServicePacket();
		// The fields are copied into a new packet, and the argument itself is never returned.
		service.copyFrom(packet);
		return service;
	}
}

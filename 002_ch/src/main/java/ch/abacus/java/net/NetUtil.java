/*
 * Looks up the network interface named "lo" among the host's interfaces. findLocalNetworkInterface
 * returns null when it is missing, while getLocalNetworkInterface throws instead. A main method
 * prints details of every interface that is up. Both lookups enumerate
 * NetworkInterface.getNetworkInterfaces() afresh on each call.
 */
package ch.abacus.java.net;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.HexUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NetUtil
{
    @Nullable
    public static NetworkInterface findLocalNetworkInterface()
    {
        final Enumeration<NetworkInterface> networkInterfaces;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (final SocketException e) {
            // An enumeration failure is reported as absence, the same as having no matching
            // interface.
            return null;
        }

        if (!networkInterfaces.hasMoreElements()) {
            return null;
        }

        // Matches the name exactly and case-sensitively; the first interface with that name is
        // returned.
        return Collections.list(networkInterfaces).stream()
            .filter(ni -> ni.getName().equals("lo"))
            .findFirst()
            .orElse(null);
    }

    @Nonnull
    public static NetworkInterface getLocalNetworkInterface()
    {
        final Enumeration<NetworkInterface> networkInterfaces;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (final SocketException e) {
            // Unlike findLocalNetworkInterface, failures propagate here as an unchecked exception.
            throw ExceptionUtil.toUnchecked(e);
        }

        if (!networkInterfaces.hasMoreElements()) {
            throw new IllegalStateException("No network interfaces available.");
        }

        Optional<NetworkInterface> optLoInterface = Collections.list(networkInterfaces).stream()
            .filter(ni -> ni.getName().equals("lo"))
            .findFirst();
        // A host that has interfaces but none named "lo" fails here rather than getting null.
        if (optLoInterface.isEmpty()) {
            throw new IllegalStateException("No local network found.");
        }
        return optLoInterface.get();
    }

    public static void main(final String[] args) throws SocketException
    {
        final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

        for (final NetworkInterface ni : CollectionUtil.asIterable(networkInterfaces)) {
            // Interfaces that are down are skipped entirely.
            if (ni.isUp()) {
                System.out.println("Name: " + ni.getName());
                System.out.println("DisplayName: " + ni.getDisplayName());

                for (final InetAddress ia : CollectionUtil.asIterable(ni.getInetAddresses())) {
                    System.out.println(ia.getClass().getSimpleName() + ": " + ia.getHostAddress());
                }
                // getHardwareAddress may return null when no hardware address is available;
                // formatting is left to HexUtil.
                System.out.println("MAC: " + HexUtil.toMacAddress(ni.getHardwareAddress()));

                System.out.println("MTU: " + ni.getMTU());
                System.out.println("Up: " + ni.isUp());
                System.out.println("Loopback: " + ni.isLoopback());
                System.out.println("Virtual: " + ni.isVirtual());
                System.out.println("PointToPoint: " + ni.isPointToPoint());
                System.out.println();
            }
        }
    }
}

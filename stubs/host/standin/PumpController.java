/*
 * Stand-in for the pump controller, an ESP32 that can't be had here (see README). Built on
 * Robolectric's Bluetooth shadows: it advertises under its name with an RSSI, offers the GATT
 * service with the TX-blob and state characteristics, accepts the connection and the writes, and
 * puts the blob's pages back together. Its callbacks come one after another on a radio thread of
 * their own, as a real device's do.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PumpController {

    public static final String NAME = "MyESP32";
    static final UUID SERVICE = UUID.fromString("67e4f9d3-2d6b-483c-823d-5e8eeef92797");
    static final UUID TX_BLOB = UUID.fromString("37d23fbf-a5f6-41a3-b556-325b02c58129");
    static final UUID STATE = UUID.fromString("44c48b5f-6850-4fb8-b871-881e4be97dcd");

    private final BluetoothDevice device;
    private final int rssi;
    private final List<byte[]> pages = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> stateWrites = Collections.synchronizedList(new ArrayList<>());
    private volatile BluetoothGatt gatt;

    /** A characteristic that keeps every value written to it, as the controller receives them. */
    private static class Received extends BluetoothGattCharacteristic {
        private final List<byte[]> into;

        Received(UUID uuid, int properties, List<byte[]> into) {
            super(uuid, properties, PERMISSION_WRITE);
            this.into = into;
        }

        @Override
        public boolean setValue(byte[] value) {
            into.add(value.clone());
            return super.setValue(value);
        }
    }

    public PumpController(String address, int rssi) {
        this.rssi = rssi;
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private void accept(BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new Received(TX_BLOB, BluetoothGattCharacteristic.PROPERTY_WRITE, pages));
        service.addCharacteristic(new Received(STATE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, stateWrites));
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        gatt = newGatt;
        BluetoothGattCallback app = shadow.getGattCallback();
        ExecutorService radio = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "PumpController");
            thread.setDaemon(true);
            return thread;
        });
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                radio.execute(() -> app.onConnectionStateChange(gatt, status, newState));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                radio.execute(() -> app.onServicesDiscovered(gatt, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                radio.execute(() -> app.onCharacteristicWrite(gatt, characteristic, status));
            }
        });
        radio.execute(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** Starts advertising: the adapter's scans find it by name, with its RSSI. */
    public void advertise(BluetoothAdapter adapter) {
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        byte[] advertisement = new byte[name.length + 2];
        advertisement[0] = (byte) (name.length + 1);
        advertisement[1] = 0x09;    // complete local name
        System.arraycopy(name, 0, advertisement, 2, name.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement), rssi, System.nanoTime()));
    }

    public BluetoothDevice device() {
        return device;
    }

    /** True while a central holds a connection to it. */
    public boolean connected() {
        BluetoothGatt current = gatt;
        return current != null && shadowOf(current).isConnected() && !shadowOf(current).isClosed();
    }

    /** The pages written to the TX-blob characteristic: a 3-byte header (id, page, pages) and data. */
    public List<byte[]> pages() {
        synchronized (pages) {
            return new ArrayList<>(pages);
        }
    }

    /** The blob of the last complete set of pages, or null while it is incomplete. */
    public byte[] blob() {
        List<byte[]> received = pages();
        for (int end = received.size() - 1; end >= 0; end--) {
            byte[] last = received.get(end);
            if (last[1] == last[2] && end - last[2] + 1 >= 0) {
                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                for (int page = end - last[2] + 1; page <= end; page++) {
                    byte[] bytes = received.get(page);
                    blob.write(bytes, 3, bytes.length - 3);
                }
                return blob.toByteArray();
            }
        }
        return null;
    }

    public List<byte[]> stateWrites() {
        synchronized (stateWrites) {
            return new ArrayList<>(stateWrites);
        }
    }
}

/*
 * MQTT callback whose three handlers are empty: lost connections, arriving messages and delivery
 * completions are received and dropped with no state change and nothing rethrown.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

// MQTT callback that ignores all events.
public final class MqttEventHandler implements MqttCallback {
    @Override
    public void connectionLost(Throwable cause) {}

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {}

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {}
}

package cc.sylerel.framework.floatballplugin.newcenter.datas;

/**
 * Base64 text of the tip dot's picture, a small solid red dot (PNG).
 */
public interface IPictureDatas2 {
    byte[] tipsData = ("iVBORw0KGgoAAAANSUhEUgAAAAoAAAAKCAYAAACNMs+9AAAAJ0lEQVR42mNgQALP5OT+I2MGdICuAKcGohQSUgRXPIAKqe9rYgMcAF/qqlGKx7hOAAAAAElFTkSuQmCC").getBytes();
}

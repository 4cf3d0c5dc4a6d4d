/**
 * The mail screen of TreeCardDemo's "SimpleEmail" card: the EmailMyFriend screen, a message
 * to one address through JDPEmailSender.
 */
public class SimpleEmail extends EmailMyFriend {
}

/*
 * Runs a small dialogue state machine: choose(null) opens at the greeting node, and choosing
 * OPTION_1 there moves at random to a success or a failure node. OPTION_5 from either of those
 * builds a fresh greeting node. Nodes are told apart only by their id strings, which isCurrentNode
 * compares. Their text comes from the context's text provider, so setContext must be called before
 * choose.
 */
package com.fs.starfarer.campaign.dialogue;

/**
 * aggressive 对话分支
 */
public class AggressiveDialogueTree implements DialogueTree {
    private static final String OPTION_1 = "威胁";
    private static final String OPTION_2 = "说服";
    private static final String OPTION_3 = "投降";
    private static final String OPTION_4 = "继续游戏";
    private static final String OPTION_5 = "切断通讯";

    private static final String GREETING_AGGRESSIVE = "greeting_aggressive";
    private static final String THREATEN_SUCCESS = "threaten_success";
    private static final String THREATEN_FAILURE = "threaten_failure";

    /**
     * Stays null until choose(null) runs, and until then every non-null option matches no branch
     * and is ignored.
     */
    private DialogueNode currentNode = null;
    private DialogueContext context;

    /**
     * 设置对话上下文
     * @param context 对话上下文
     */
    public void setContext(DialogueContext context) {
        this.context = context;
    }

    /**
     * 获取当前对话节点
     * @return 当前对话节点
     */
    public DialogueNode getCurrentNode() {
        return currentNode;
    }

    /**
     * 选择对话选项
     * @param option 对话选项
     */
    public void choose(String option) {
        // A null option starts or restarts the dialogue from any node.
        if (option == null) {
            // 开场
            currentNode = createNode(GREETING_AGGRESSIVE);
            currentNode.addOption(OPTION_1);
            currentNode.addOption(OPTION_2);
            currentNode.addOption(OPTION_3);
            currentNode.addOption(OPTION_5);
        } else if (isCurrentNode(GREETING_AGGRESSIVE)) {
            // At the greeting, any option other than OPTION_1 leaves the current node unchanged.
            if (option.equals(OPTION_1)) {
                // Math.random() is in [0, 1), so a roll of 0.7 succeeds and 0.5 or lower fails,
                // giving about even odds.
                if ((float) Math.random() > 0.5f) {
                    // 威胁成功
                    currentNode = createNode(THREATEN_SUCCESS);
                    currentNode.addOption(OPTION_5);
                } else {
                    // 威胁失败
                    currentNode = createNode(THREATEN_FAILURE);
                    currentNode.addOption(OPTION_5);
                }
            }
        } else if (isCurrentNode(THREATEN_SUCCESS)) {
            if (option.equals(OPTION_5)) {
                // 切断通讯
                currentNode = createNode(GREETING_AGGRESSIVE);
                currentNode.addOption(OPTION_1);
                currentNode.addOption(OPTION_2);
                currentNode.addOption(OPTION_3);
                currentNode.addOption(OPTION_5);
            }
        } else if (isCurrentNode(THREATEN_FAILURE)) {
            if (option.equals(OPTION_5)) {
                // 切断通讯
                currentNode = createNode(GREETING_AGGRESSIVE);
                currentNode.addOption(OPTION_1);
                currentNode.addOption(OPTION_2);
                currentNode.addOption(OPTION_3);
                currentNode.addOption(OPTION_5);
            }
        }
    }

    /**
     * 判断当前对话节点是否为指定节点
     * @param nodeId 节点ID
     * @return 是否为当前节点
     */
    private boolean isCurrentNode(String nodeId) {
        if (currentNode != null && currentNode.getId().equals(nodeId)) {
            return true;
        }
        return false;
    }

    /**
     * 创建对话节点
     * @param nodeId 节点ID
     * @return 创建的对话节点
     */
    private DialogueNode createNode(String nodeId) {
        // A new node is built on every call, so options never carry over from the node it
        // replaces.
        return new DialogueNode(nodeId, context.getTextProvider().getText(nodeId));
    }
}

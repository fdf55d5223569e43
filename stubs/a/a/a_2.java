// Stand-in for the offline chat bot's AIML bot (outside code under obfuscated names, served by no
// registry). It answers a sentence with the template of the first AIML category whose pattern
// matches it: words compare case-blind without punctuation, * and _ match one or more words, and
// <star/> in a template stands for what the first wildcard matched. Categories without wildcards
// are tried first.
package a.a;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class a_2 {
    private static final Pattern CATEGORY = Pattern.compile(
            "<category>\\s*<pattern>(.*?)</pattern>.*?<template>(.*?)</template>\\s*</category>", Pattern.DOTALL);

    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> templates = new ArrayList<>();

    static a_2 load(File folder) {
        List<File> files = new ArrayList<>();
        collect(folder, files);
        a_2 bot = new a_2();
        List<String[]> wild = new ArrayList<>();
        for (File file : files) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Matcher matcher = CATEGORY.matcher(text);
                while (matcher.find()) {
                    String pattern = normalize(matcher.group(1));
                    if (pattern.contains("*") || pattern.contains("_")) {
                        wild.add(new String[]{pattern, matcher.group(2).trim()});
                    } else {
                        bot.add(pattern, matcher.group(2).trim());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (String[] category : wild) {
            bot.add(category[0], category[1]);
        }
        return bot.patterns.isEmpty() ? null : bot;
    }

    private static void collect(File file, List<File> files) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.getName().endsWith(".aiml")) {
                files.add(child);
            }
        }
    }

    private static String normalize(String text) {
        return text.toUpperCase().replaceAll("[^\\p{L}\\p{N}*_ ]", " ").trim().replaceAll("\\s+", " ");
    }

    private void add(String pattern, String template) {
        StringBuilder regex = new StringBuilder();
        for (String word : pattern.split(" ")) {
            if (regex.length() > 0) {
                regex.append(' ');
            }
            regex.append(word.equals("*") || word.equals("_") ? "(.+)" : Pattern.quote(word));
        }
        patterns.add(Pattern.compile(regex.toString()));
        templates.add(template);
    }

    /**
     * The answer to the sentence, or "" when no category matches it.
     */
    public String c(String text) {
        String input = normalize(text);
        for (int i = 0; i < patterns.size(); i++) {
            Matcher matcher = patterns.get(i).matcher(input);
            if (matcher.matches()) {
                String star = matcher.groupCount() > 0 ? matcher.group(1).toLowerCase() : "";
                return templates.get(i).replace("<star/>", star);
            }
        }
        return "";
    }
}

/*
 * Keeps, for the server, which player owns each claimed chunk, which players each owner trusts,
 * and a separate set of spawn chunks, all in memory behind the one shared instance that
 * getInstance returns. Every chunk is addressed by a string key that key builds from the dimension
 * id and chunk coordinates, and the list methods split that string back apart. save writes the
 * three collections into one pretty-printed JSON file under the world folder and load rebuilds
 * them from it, so load must run before queries reflect stored data, and save must run for changes
 * to outlast a restart.
 */
package com.example.chunkclaim.data;

import com.example.chunkclaim.ChunkClaimMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;

/**
 * 区块声明的核心数据管理器。
 * 用 HashMap 存储维度:坐标 -> 主人 UUID 的映射，支持信任列表，以及 JSON 持久化。
 */
public final class ClaimManager {

    /**
     * Created eagerly with the class; the private constructor keeps this the only instance, so
     * every caller shares the same maps.
     */
    private static final ClaimManager INSTANCE = new ClaimManager();

    /** key = "dimensionId:x,z", value = 所有者 UUID */
    private final Map<String, UUID> claims = new HashMap<>();

    /** 信任关系：owner -> trusted players */
    private final Map<UUID, Set<UUID>> trustMap = new HashMap<>();

    /** 官方出生点声明，格式 "dimensionId:x,z" */
    private final Set<String> spawnClaims = new HashSet<>();

    private ClaimManager() {}

    public static ClaimManager getInstance() {
        return INSTANCE;
    }

    // ==================== 查询 ====================

    public boolean isClaimed(String dimension, ChunkPos pos) {
        return claims.containsKey(key(dimension, pos));
    }

    public UUID getOwner(String dimension, ChunkPos pos) {
        return claims.get(key(dimension, pos));
    }

    public boolean isOwner(String dimension, ChunkPos pos, UUID player) {
        UUID owner = getOwner(dimension, pos);
        // An unclaimed chunk yields a null owner, which this check turns into false rather than a
        // match.
        return owner != null && owner.equals(player);
    }

    public List<ClaimEntry> getClaimsOf(UUID player) {
        List<ClaimEntry> result = new ArrayList<>();
        for (var e : claims.entrySet()) {
            if (!e.getValue().equals(player)) continue;
            String k = e.getKey();
            // The last colon is used because dimension ids carry their own colon:
            // "minecraft:overworld:3,-5" splits into dimension "minecraft:overworld" and
            // coordinates "3" and "-5".
            int colon = k.lastIndexOf(':');
            if (colon < 0) continue;
            String dim = k.substring(0, colon);
            String[] coords = k.substring(colon + 1).split(",");
            if (coords.length != 2) continue;
            result.add(new ClaimEntry(dim, Integer.parseInt(coords[0]), Integer.parseInt(coords[1])));
        }
        // Results come out sorted by dimension, then chunk x, then chunk z, because HashMap
        // iteration order is unspecified; for example (overworld, 1, 9) comes before (overworld,
        // 2, 0).
        result.sort((a, b) -> {
            int c = a.dimension().compareTo(b.dimension());
            if (c != 0) return c;
            c = Integer.compare(a.chunkX(), b.chunkX());
            if (c != 0) return c;
            return Integer.compare(a.chunkZ(), b.chunkZ());
        });
        return result;
    }

    public int countClaimsOf(UUID player) {
        // Scans every claim's owner, so the cost grows with the total number of claims, not with
        // this player's count.
        return (int) claims.values().stream().filter(player::equals).count();
    }

    public List<ClaimEntry> getClaimsInDimension(String dimension) {
        List<ClaimEntry> result = new ArrayList<>();
        for (var e : claims.entrySet()) {
            String k = e.getKey();
            // Uses the same key parsing as getClaimsOf but filters on dimension instead of owner,
            // and leaves the result in map order, unsorted.
            int colon = k.lastIndexOf(':');
            if (colon < 0) continue;
            String dim = k.substring(0, colon);
            if (!dim.equals(dimension)) continue;
            String[] coords = k.substring(colon + 1).split(",");
            if (coords.length != 2) continue;
            result.add(new ClaimEntry(dim, Integer.parseInt(coords[0]), Integer.parseInt(coords[1])));
        }
        return result;
    }

    // ==================== 修改 ====================

    /** 声明区块。已被声明则返回 false。 */
    public boolean claim(String dimension, ChunkPos pos, UUID player) {
        String k = key(dimension, pos);
        // A chunk that is already claimed keeps its first owner; a second claim, even by the same
        // player, returns false and changes nothing.
        if (claims.containsKey(k)) return false;
        claims.put(k, player);
        return true;
    }

    /** 解除声明。非所有者返回 false。 */
    public boolean unclaim(String dimension, ChunkPos pos, UUID player) {
        String k = key(dimension, pos);
        // Putting the caller's UUID first makes an unclaimed chunk (null from get) compare
        // unequal, so both unclaimed and foreign chunks return false.
        if (!player.equals(claims.get(k))) return false;
        claims.remove(k);
        return true;
    }

    /** 强制解除，不检查所有者。 */
    public boolean forceUnclaim(String dimension, ChunkPos pos) {
        // Removes whatever owner is recorded; returns true only if the chunk had a claim.
        return claims.remove(key(dimension, pos)) != null;
    }

    // ==================== 信任 ====================

    public void trust(UUID owner, UUID trusted) {
        // The owner's set is created on the first trust; adding a player who is already trusted
        // has no effect.
        trustMap.computeIfAbsent(owner, k -> new HashSet<>()).add(trusted);
    }

    public void untrust(UUID owner, UUID trusted) {
        Set<UUID> set = trustMap.get(owner);
        if (set != null) {
            set.remove(trusted);
            // Empty sets are dropped, so the map only holds owners who trust someone and save
            // writes no empty trust entries.
            if (set.isEmpty()) trustMap.remove(owner);
        }
    }

    public boolean isTrusted(UUID owner, UUID player) {
        Set<UUID> set = trustMap.get(owner);
        return set != null && set.contains(player);
    }

    public Set<UUID> getTrustedPlayers(UUID owner) {
        // Callers get a read-only view and must use trust and untrust to make changes; an owner
        // with no entry gets an empty set instead of null.
        return Collections.unmodifiableSet(trustMap.getOrDefault(owner, Set.of()));
    }

    // ==================== 系统声明 ====================

    public boolean isSpawnClaim(String dimension, ChunkPos pos) {
        return spawnClaims.contains(key(dimension, pos));
    }

    public boolean addSpawnClaim(String dimension, ChunkPos pos) {
        // Returns false when the chunk is already a spawn claim. This set is separate from claims,
        // so adding here does not check for or alter a player's ownership.
        return spawnClaims.add(key(dimension, pos));
    }

    public boolean removeSpawnClaim(String dimension, ChunkPos pos) {
        return spawnClaims.remove(key(dimension, pos));
    }

    public Set<String> getAllSpawnClaims() {
        return Collections.unmodifiableSet(spawnClaims);
    }

    public List<ChunkPos> getSpawnClaimsInDimension(String dimension) {
        List<ChunkPos> result = new ArrayList<>();
        // Parses the same "dimension:x,z" keys as the player claim lists but returns plain
        // ChunkPos values.
        for (String k : spawnClaims) {
            int colon = k.lastIndexOf(':');
            if (colon < 0) continue;
            String dim = k.substring(0, colon);
            if (!dim.equals(dimension)) continue;
            String[] coords = k.substring(colon + 1).split(",");
            if (coords.length != 2) continue;
            result.add(new ChunkPos(Integer.parseInt(coords[0]), Integer.parseInt(coords[1])));
        }
        return result;
    }

    // ==================== 持久化 ====================

    public void save(MinecraftServer server) {
        Path file = saveFile(server);
        try {
            // The chunkclaim folder may not exist yet on a new world, and writeString would fail
            // without it.
            Files.createDirectories(file.getParent());

            JsonObject root = new JsonObject();

            // 所有声明
            JsonArray claimsArr = new JsonArray();
            for (var e : claims.entrySet()) {
                JsonObject obj = new JsonObject();
                obj.addProperty("key", e.getKey());
                // Owners are stored as UUID strings, and load reads them back with
                // UUID.fromString.
                obj.addProperty("owner", e.getValue().toString());
                claimsArr.add(obj);
            }
            root.add("claims", claimsArr);

            // 信任关系
            JsonArray trustArr = new JsonArray();
            for (var e : trustMap.entrySet()) {
                JsonObject obj = new JsonObject();
                obj.addProperty("owner", e.getKey().toString());
                JsonArray arr = new JsonArray();
                for (UUID t : e.getValue()) arr.add(t.toString());
                obj.add("trusted", arr);
                trustArr.add(obj);
            }
            root.add("trust", trustArr);

            // 系统声明
            JsonArray spawnArr = new JsonArray();
            for (String s : spawnClaims) spawnArr.add(s);
            root.add("spawnclaims", spawnArr);

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Replaces the whole file with the current state; anything held only in the old file
            // is lost.
            Files.writeString(file, gson.toJson(root));
        } catch (IOException e) {
            // The error is only logged, so the caller is not told that the data was not written.
            ChunkClaimMod.LOGGER.error("Failed to save claim data", e);
        }
    }

    public void load(MinecraftServer server) {
        // All three collections are emptied first, so no entries from an earlier load remain, and
        // a missing file leaves the manager empty.
        claims.clear();
        trustMap.clear();
        spawnClaims.clear();

        Path file = saveFile(server);
        if (!Files.exists(file)) return;

        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();

            // Each section is optional; a file without "trust" or "spawnclaims" still loads the
            // others.
            if (root.has("claims")) {
                for (JsonElement el : root.getAsJsonArray("claims")) {
                    JsonObject obj = el.getAsJsonObject();
                    claims.put(obj.get("key").getAsString(),
                            UUID.fromString(obj.get("owner").getAsString()));
                }
            }

            if (root.has("trust")) {
                for (JsonElement el : root.getAsJsonArray("trust")) {
                    JsonObject obj = el.getAsJsonObject();
                    UUID owner = UUID.fromString(obj.get("owner").getAsString());
                    Set<UUID> trusted = new HashSet<>();
                    for (JsonElement t : obj.getAsJsonArray("trusted")) {
                        trusted.add(UUID.fromString(t.getAsString()));
                    }
                    // A later entry for the same owner replaces an earlier one instead of merging
                    // with it.
                    trustMap.put(owner, trusted);
                }
            }

            if (root.has("spawnclaims")) {
                for (JsonElement el : root.getAsJsonArray("spawnclaims")) {
                    spawnClaims.add(el.getAsString());
                }
            }
        } catch (IOException | JsonParseException e) {
            ChunkClaimMod.LOGGER.error("Failed to load claim data", e);
            // The unreadable file is moved aside, so the next save does not overwrite its claims.
            try {
                // The millisecond timestamp in the name lets repeated failures each keep their own
                // copy.
                Files.move(file, file.resolveSibling("claims.json.broken-" + System.currentTimeMillis()));
            } catch (IOException moveError) {
                ChunkClaimMod.LOGGER.error("Failed to move the unreadable claim data aside", moveError);
            }
        }
    }

    // ==================== 辅助方法 ====================

    private static String key(String dimension, ChunkPos pos) {
        // The format here must match the parsing in the list methods and the keys stored in the
        // file; ChunkPos(3, -5) in "minecraft:overworld" gives "minecraft:overworld:3,-5".
        return dimension + ":" + pos.x + "," + pos.z;
    }

    private static Path saveFile(MinecraftServer server) {
        // Resolves to chunkclaim/claims.json inside the world's root folder, so each world keeps
        // its own claims.
        return server.getWorldPath(LevelResource.ROOT)
                .resolve("chunkclaim").resolve("claims.json");
    }

    // ==================== Record ====================

    /** 区块声明条目 */
    public record ClaimEntry(String dimension, int chunkX, int chunkZ) {
        /**
         * Builds a new ChunkPos from the stored coordinates on each call.
         */
        public ChunkPos pos() {
            return new ChunkPos(chunkX, chunkZ);
        }
    }
}
